/*
 * Holds one quotation line, with every value a string taken from the cursor. The constructor takes
 * the fifteen listed columns in table order, plus a status that is not among them. Only the
 * getters the list needs exist; the other fields can be reached only from the same package.
 */
package com.mireto.promanager.pojo;

/**
 * One saved quotation line, built from a row of the quotation table in its column order
 * (_id, company_id, customer_id, customer_name, product_id, product_short_desc, product_long_desc,
 * quantity, product_tax_slab, cgst, sgst, price, discount, amount, uom_text).
 */
public class Quotation {
    String rowid, company_id, customer_id, customer_name, product_id, product_short_description,
            product_long_description, qty, tax_slab, cgst, sgst, price, discount, amount, uomText, status;

    /**
     * Every argument is a String, so the compiler cannot catch two swapped positions such as qty
     * and tax_slab; keep the order of the column list above.
     */
    public Quotation(String rowid, String company_id, String customer_id, String customer_name, String product_id,
                     String product_short_description, String product_long_description, String qty, String tax_slab,
                     String cgst, String sgst, String price, String discount, String amount, String uomText, String status) {
        this.rowid = rowid;
        this.company_id = company_id;
        this.customer_id = customer_id;
        this.customer_name = customer_name;
        this.product_id = product_id;
        this.product_short_description = product_short_description;
        this.product_long_description = product_long_description;
        this.qty = qty;
        this.tax_slab = tax_slab;
        this.cgst = cgst;
        this.sgst = sgst;
        this.price = price;
        this.discount = discount;
        this.amount = amount;
        this.uomText = uomText;
        this.status = status;
    }

    public String getRowid() {
        return rowid;
    }

    public String getProduct_short_description() {
        return product_short_description;
    }

    public String getProduct_long_description() {
        return product_long_description;
    }

    public String getQty() {
        return qty;
    }

    public String getTax_slab() {
        return tax_slab;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAmount() {
        return amount;
    }

    public String getUomText() {
        return uomText;
    }
}
