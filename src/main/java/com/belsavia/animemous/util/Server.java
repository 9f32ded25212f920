/*
 * Holds a single shared base URL constant.
 */
package com.belsavia.animemous.util;

public class Server {
   /**
    * The trailing slash lets callers append relative paths directly.
    */
   public static final String URL = "http://vpn.server.example:8080/dashboard/an/am/";
}
