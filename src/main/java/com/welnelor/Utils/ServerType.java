/*
 * Lists the HTTP methods; ServerRequest sends each constant's name as the method.
 */
package com.welnelor.Utils;

public class ServerType {

    public enum ServerRequestType {
        GET, POST, PUT, DELETE
    }
}
