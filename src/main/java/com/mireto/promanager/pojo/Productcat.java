package com.mireto.promanager.pojo;

/**
 * One product category row of the ProductCategory adapter; the adapter binds no values yet.
 */
public class Productcat {
}
