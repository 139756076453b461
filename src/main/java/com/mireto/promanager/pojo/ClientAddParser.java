/*
 * Holds the add-customer answer as Retrofit's converter fills it from keys named like the fields.
 * There are no setters, and a key the server leaves out stays null.
 */
package com.mireto.promanager.pojo;

/**
 * The server's answer to a new customer: error is "0" when it was stored, with the new customer's
 * id, else the message says why not.
 */
public class ClientAddParser {
    String error;
    String message;
    String customer_id;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getCustomer_id() {
        return customer_id;
    }
}
