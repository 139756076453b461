/*
 * Holds four String values for one row (an error text, a header row id, a row id and an update
 * date), each exposed by a plain getter and setter with no checks or conversion, so each stays
 * null until set.
 */
package com.mireto.promanager.pojo;

public class ClientVisitParser {
    String error;
    String header_row_id;
    String row_id;
    String update_date;

    public String getRow_id() {
        return row_id;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getHeader_row_id() {
        return header_row_id;
    }

    public void setHeader_row_id(String header_row_id) {
        this.header_row_id = header_row_id;
    }

    public void setRow_id(String row_id) {
        this.row_id = row_id;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }
}
