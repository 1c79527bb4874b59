package com.talmedor.lib.hikari;

import java.sql.SQLException;

/**
 * When an exception is thrown by a connection that causes HikariCP to
 * "evict" the connection from the connection pool, implementations of this
 * interface will be called to give user-code an opportunity to override that
 * behavior.
 */
public interface SQLExceptionOverride {
   /**
    * The decision adjudicate returns: let the pool evict the connection, or keep it.
    */
   enum Override {
      CONTINUE_EVICT, DO_NOT_EVICT
   }

   /**
    * If implementing a class that listens for SQLExceptions and overrides
    * Hikari, indicate what to do next.
    *
    * @param sqlException the sql exception
    * @return a calculated override
    */
   default Override adjudicate(final SQLException sqlException) {
      // The default keeps the pool's normal eviction, so an implementation only needs to handle
      // the exceptions it wants to spare.
      return Override.CONTINUE_EVICT;
   }
}
