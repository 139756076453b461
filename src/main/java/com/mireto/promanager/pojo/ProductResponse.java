/*
 * Carries product and customer records as flat String fields, with two all-String constructors
 * that each fill one of those groups and leave every other field null. The first overload takes
 * sixteen product and category values, and the second takes thirteen customer contact and address
 * values. Neither sets the remaining thirty fields, which start null until a setter or a direct
 * write on the public field gives them a value. Prices, rates, quantities and coordinates are held
 * as text, and nothing is parsed, trimmed or checked, so each getter returns exactly what was last
 * stored.
 */
package com.mireto.promanager.pojo;

/**
 * Because two constructors are declared, Java generates no no-arg constructor, so every instance
 * must come from one of the overloads, and code that creates it through a no-arg constructor will
 * fail.
 */
public class ProductResponse {
    /**
     * Fields up to uom_short_description are declared in alphabetical order, and of them only
     * category_name_en, category_name_hn and product_cat receive values from a constructor, the
     * product overload.
     */
    public String category_name_en;
    public String category_name_hn;
    public String catelog_id;
    public String company_id;
    /**
     * The pincode is not a parameter of the customer overload, unlike the other customer address
     * fields, so it stays null until setCustomer_address_pincode is called.
     */
    public String customer_address_pincode;
    /**
     * Quantity fields such as final_qty1 and packed_qty1 are text: a value like 12.5 is stored as
     * the characters given, and any arithmetic has to parse it first.
     */
    public String final_qty1;
    public String m_product_uom_id;
    public String m_uom_id;
    public String mpn;
    public String p_barcode_img;
    public String p_barcode_nu;
    /**
     * p_price3 is not among the product overload's arguments, though p_price1 and p_price2 are, so
     * a product built by that constructor carries p_price1 and p_price2 and a null p_price3.
     */
    public String p_price3;
    public String packed_qty1;
    public String packed_uom1;
    public String product_active;
    public String product_cat;
    public String product_image_url;
    public String product_subcategory;
    public String product_type;
    public String purchase_uom1;
    public String purchase_uom2;
    public String purchase_uom3;
    public String sale_uom1;
    public String sale_uom2;
    public String sale_uom3;
    public String stock_uom1;
    public String stock_uom2;
    public String stock_uom3;
    public String sub_cat_en;
    public String sub_cat_hn;
    public String uom;
    public String uom_iso_code;
    public String uom_short_description;
    /**
     * The thirteen fields from customer_id to customer_office_number are exactly those the
     * customer overload assigns, and an instance from the product overload has all of them null.
     */
    public String customer_id;
    public String customer_name;
    public String customer_address_street;
    /**
     * Coordinates are kept as strings, so a value such as 28.61 is neither range-checked nor
     * converted to a number.
     */
    public String customer_latitude;
    public String customer_longitude;
    public String customer_mobile_number;
    public String customer_address_city;
    public String customer_address_country;
    public String customer_address_state;
    public String customer_org_name;
    public String customer_email;
    public String designation;
    public String customer_office_number;
    /**
     * The fields from product_id to sell_price3 are all set by the product overload, which also
     * fills product_cat and the two category names declared above.
     */
    public String product_id;
    public String product_short_description;
    public String product_long_description;
    public String gst1;
    public String gst2;
    public String p_price1;
    public String p_price2;
    /**
     * product_tax_slab is stored beside gst1 and gst2 with no link between them, and nothing here
     * derives one from the others.
     */
    public String product_tax_slab;
    /**
     * uomDesc1 and uomDesc2 are filled by the product overload, while uom, m_uom_id and
     * uom_short_description are not, so the two sets can disagree on one object.
     */
    public String uomDesc1;
    public String uomDesc2;
    public String sell_price1;
    public String sell_price2;
    public String sell_price3;

    /**
     * Arguments bind by position only, so swapping two values such as gst1 and gst2 in a call
     * still compiles and stores each in the other's field. Each value is assigned as given, with
     * no null check or trimming.
     */
    public ProductResponse(String product_id, String product_short_description,
                           String product_long_description, String gst1,
                           String gst2, String p_price1, String p_price2,
                           String product_tax_slab, String uomDesc1,
                           String uomDesc2, String sell_price1,
                           String sell_price2, String sell_price3,
                           String product_cat, String category_name_en,
                           String category_name_hn) {

        // The product overload fills the sixteen fields from product_id to category_name_hn, and every
        // customer field stays null on this object. Both overloads take only Strings and differ
        // only in count, 16 here and 13 below, so another all-String constructor with either count
        // will not compile.
        this.product_id = product_id;
        this.product_short_description = product_short_description;
        this.product_long_description = product_long_description;
        this.gst1 = gst1;
        this.gst2 = gst2;
        this.p_price1 = p_price1;
        this.p_price2 = p_price2;
        this.product_tax_slab = product_tax_slab;
        this.uomDesc1 = uomDesc1;
        this.uomDesc2 = uomDesc2;
        this.sell_price1 = sell_price1;
        this.sell_price2 = sell_price2;
        this.sell_price3 = sell_price3;
        // The category values come last in the argument list but are declared near the top of the
        // class, so call sites must be matched to this parameter list, not to field order.
        this.product_cat = product_cat;
        this.category_name_en = category_name_en;
        this.category_name_hn = category_name_hn;
    }

    /**
     * The parameters list city, state, country, while the fields are declared city, country,
     * state. A caller who follows the field order would put the country in customer_address_state
     * and the state in customer_address_country.
     */
    public ProductResponse(String customer_id, String customer_name,
                           String customer_address_street,
                           String customer_latitude,
                           String customer_longitude,
                           String customer_mobile_number,
                           String customer_address_city,
                           String customer_address_state,
                           String customer_address_country,
                           String customer_org_name, String customer_email,
                           String designation,
                           String customer_office_number) {

        // Every field outside these thirteen stays null on an instance made here, including
        // product_id, so the product getters return null.
        this.customer_id = customer_id;
        this.customer_name = customer_name;
        this.customer_address_street = customer_address_street;
        this.customer_latitude = customer_latitude;
        this.customer_longitude = customer_longitude;
        this.customer_mobile_number = customer_mobile_number;
        // Assignments are matched by name, so city, country and state each land in their own field
        // even though they are written in a different order from the parameters.
        this.customer_address_city = customer_address_city;
        this.customer_address_country = customer_address_country;
        this.customer_address_state = customer_address_state;
        this.customer_org_name = customer_org_name;
        this.customer_email = customer_email;
        this.designation = designation;
        this.customer_office_number = customer_office_number;
    }

    /**
     * company_id is set by neither constructor, so getCompany_id returns null unless setCompany_id
     * or a direct field write has run.
     */
    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * Returns null for an instance made by the customer overload, since only the product overload
     * assigns product_id.
     */
    public String getProduct_id() {

        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_cat() {
        return product_cat;
    }

    public void setProduct_cat(String product_cat) {
        this.product_cat = product_cat;
    }

    public String getCategory_name_en() {
        return category_name_en;
    }

    public void setCategory_name_en(String category_name_en) {
        this.category_name_en = category_name_en;
    }

    public String getCategory_name_hn() {
        return category_name_hn;
    }

    public void setCategory_name_hn(String category_name_hn) {
        this.category_name_hn = category_name_hn;
    }

    /**
     * The sub-category pair and product_subcategory are not constructor arguments, so they are
     * filled only through these setters or direct field access.
     */
    public String getSub_cat_en() {
        return sub_cat_en;
    }

    public void setSub_cat_en(String sub_cat_en) {
        this.sub_cat_en = sub_cat_en;
    }

    public String getSub_cat_hn() {
        return sub_cat_hn;
    }

    public void setSub_cat_hn(String sub_cat_hn) {
        this.sub_cat_hn = sub_cat_hn;
    }

    public String getProduct_subcategory() {
        return product_subcategory;
    }

    public void setProduct_subcategory(String product_subcategory) {
        this.product_subcategory = product_subcategory;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getProduct_short_description() {
        return product_short_description;
    }

    public void setProduct_short_description(String product_short_description) {
        this.product_short_description = product_short_description;
    }

    public String getProduct_long_description() {
        return product_long_description;
    }

    public void setProduct_long_description(String product_long_description) {
        this.product_long_description = product_long_description;
    }

    /**
     * mpn, catelog_id and product_image_url have no constructor path, and the image URL is plain
     * text that is not checked for form.
     */
    public String getMpn() {
        return mpn;
    }

    public void setMpn(String mpn) {
        this.mpn = mpn;
    }

    public String getCatelog_id() {
        return catelog_id;
    }

    public void setCatelog_id(String catelog_id) {
        this.catelog_id = catelog_id;
    }

    public String getProduct_image_url() {
        return product_image_url;
    }

    public void setProduct_image_url(String product_image_url) {
        this.product_image_url = product_image_url;
    }

    /**
     * gst1 comes back as the stored text. A caller that needs a number must parse it and must
     * handle the null returned by a customer-built instance first.
     */
    public String getGst1() {
        return gst1;
    }

    public void setGst1(String gst1) {
        this.gst1 = gst1;
    }

    public String getGst2() {
        return gst2;
    }

    public void setGst2(String gst2) {
        this.gst2 = gst2;
    }

    public String getProduct_tax_slab() {
        return product_tax_slab;
    }

    public void setProduct_tax_slab(String product_tax_slab) {
        this.product_tax_slab = product_tax_slab;
    }

    /**
     * product_active holds text, not a boolean, so whatever marker the caller stores is returned
     * unchanged, and no value is treated as true or false here.
     */
    public String getProduct_active() {
        return product_active;
    }

    public void setProduct_active(String product_active) {
        this.product_active = product_active;
    }

    public String getP_barcode_nu() {
        return p_barcode_nu;
    }

    public void setP_barcode_nu(String p_barcode_nu) {
        this.p_barcode_nu = p_barcode_nu;
    }

    public String getP_barcode_img() {
        return p_barcode_img;
    }

    public void setP_barcode_img(String p_barcode_img) {
        this.p_barcode_img = p_barcode_img;
    }

    public String getM_product_uom_id() {
        return m_product_uom_id;
    }

    public void setM_product_uom_id(String m_product_uom_id) {
        this.m_product_uom_id = m_product_uom_id;
    }

    /**
     * The purchase, sale and stock unit triples are nine independent fields. None is set by a
     * constructor, and nothing ties purchase_uom1 to sale_uom1 or stock_uom1.
     */
    public String getPurchase_uom1() {
        return purchase_uom1;
    }

    public void setPurchase_uom1(String purchase_uom1) {
        this.purchase_uom1 = purchase_uom1;
    }

    public String getPurchase_uom2() {
        return purchase_uom2;
    }

    public void setPurchase_uom2(String purchase_uom2) {
        this.purchase_uom2 = purchase_uom2;
    }

    public String getPurchase_uom3() {
        return purchase_uom3;
    }

    public void setPurchase_uom3(String purchase_uom3) {
        this.purchase_uom3 = purchase_uom3;
    }

    public String getSale_uom1() {
        return sale_uom1;
    }

    public void setSale_uom1(String sale_uom1) {
        this.sale_uom1 = sale_uom1;
    }

    public String getSale_uom2() {
        return sale_uom2;
    }

    public void setSale_uom2(String sale_uom2) {
        this.sale_uom2 = sale_uom2;
    }

    public String getSale_uom3() {
        return sale_uom3;
    }

    public void setSale_uom3(String sale_uom3) {
        this.sale_uom3 = sale_uom3;
    }

    public String getStock_uom1() {
        return stock_uom1;
    }

    public void setStock_uom1(String stock_uom1) {
        this.stock_uom1 = stock_uom1;
    }

    public String getStock_uom2() {
        return stock_uom2;
    }

    public void setStock_uom2(String stock_uom2) {
        this.stock_uom2 = stock_uom2;
    }

    public String getStock_uom3() {
        return stock_uom3;
    }

    public void setStock_uom3(String stock_uom3) {
        this.stock_uom3 = stock_uom3;
    }

    public String getPacked_qty1() {
        return packed_qty1;
    }

    public void setPacked_qty1(String packed_qty1) {
        this.packed_qty1 = packed_qty1;
    }

    public String getPacked_uom1() {
        return packed_uom1;
    }

    public void setPacked_uom1(String packed_uom1) {
        this.packed_uom1 = packed_uom1;
    }

    public String getFinal_qty1() {
        return final_qty1;
    }

    public void setFinal_qty1(String final_qty1) {
        this.final_qty1 = final_qty1;
    }

    /**
     * sell_price1 to sell_price3 are all arguments of the product overload, whereas among the
     * p_price fields only the first two are.
     */
    public String getSell_price1() {
        return sell_price1;
    }

    public void setSell_price1(String sell_price1) {
        this.sell_price1 = sell_price1;
    }

    public String getSell_price2() {
        return sell_price2;
    }

    public void setSell_price2(String sell_price2) {
        this.sell_price2 = sell_price2;
    }

    public String getSell_price3() {
        return sell_price3;
    }

    public void setSell_price3(String sell_price3) {
        this.sell_price3 = sell_price3;
    }

    public String getP_price1() {
        return p_price1;
    }

    public void setP_price1(String p_price1) {
        this.p_price1 = p_price1;
    }

    public String getP_price2() {
        return p_price2;
    }

    public void setP_price2(String p_price2) {
        this.p_price2 = p_price2;
    }

    /**
     * On a product-overload instance this returns null until setP_price3 runs, even when p_price1
     * and p_price2 hold values.
     */
    public String getP_price3() {
        return p_price3;
    }

    public void setP_price3(String p_price3) {
        this.p_price3 = p_price3;
    }

    public String getUomDesc1() {
        return uomDesc1;
    }

    public void setUomDesc1(String uomDesc1) {
        this.uomDesc1 = uomDesc1;
    }

    public String getUomDesc2() {
        return uomDesc2;
    }

    public void setUomDesc2(String uomDesc2) {
        this.uomDesc2 = uomDesc2;
    }

    /**
     * m_uom_id, uom, uom_short_description and uom_iso_code are set only through these setters or
     * direct writes, because neither constructor assigns them.
     */
    public String getM_uom_id() {
        return m_uom_id;
    }

    public void setM_uom_id(String m_uom_id) {
        this.m_uom_id = m_uom_id;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getUom_short_description() {
        return uom_short_description;
    }

    public void setUom_short_description(String uom_short_description) {
        this.uom_short_description = uom_short_description;
    }

    public String getUom_iso_code() {
        return uom_iso_code;
    }

    public void setUom_iso_code(String uom_iso_code) {
        this.uom_iso_code = uom_iso_code;
    }

    /**
     * The customer getters from here down return null on an instance built by the product overload
     * until the matching setter runs.
     */
    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_org_name() {
        return customer_org_name;
    }

    public void setCustomer_org_name(String customer_org_name) {
        this.customer_org_name = customer_org_name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_address_street() {
        return customer_address_street;
    }

    public void setCustomer_address_street(String customer_address_street) {
        this.customer_address_street = customer_address_street;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_latitude() {
        return customer_latitude;
    }

    public void setCustomer_latitude(String customer_latitude) {
        this.customer_latitude = customer_latitude;
    }

    public String getCustomer_longitude() {
        return customer_longitude;
    }

    public void setCustomer_longitude(String customer_longitude) {
        this.customer_longitude = customer_longitude;
    }

    public String getCustomer_address_pincode() {
        return customer_address_pincode;
    }

    public void setCustomer_address_pincode(String customer_address_pincode) {
        this.customer_address_pincode = customer_address_pincode;
    }

    public String getCustomer_address_city() {
        return customer_address_city;
    }

    public void setCustomer_address_city(String customer_address_city) {
        this.customer_address_city = customer_address_city;
    }

    public String getCustomer_address_state() {
        return customer_address_state;
    }

    public void setCustomer_address_state(String customer_address_state) {
        this.customer_address_state = customer_address_state;
    }

    public String getCustomer_address_country() {
        return customer_address_country;
    }

    public void setCustomer_address_country(String customer_address_country) {
        this.customer_address_country = customer_address_country;
    }

    /**
     * The e-mail address is stored as given, with no format check, so whatever string was set is
     * returned unchanged.
     */
    public String getCustomer_email() {
        return customer_email;
    }

    public void setCustomer_email(String customer_email) {
        this.customer_email = customer_email;
    }

    /**
     * Mobile and office numbers are strings, which keeps any leading zero or plus sign a caller
     * stores, and they are not validated.
     */
    public String getCustomer_mobile_number() {
        return customer_mobile_number;
    }

    public void setCustomer_mobile_number(String customer_mobile_number) {
        this.customer_mobile_number = customer_mobile_number;
    }

    public String getCustomer_office_number() {
        return customer_office_number;
    }

    /**
     * Like the other setters here, this replaces the field outright with no null check, so passing
     * null clears a value the constructor set.
     */
    public void setCustomer_office_number(String customer_office_number) {
        this.customer_office_number = customer_office_number;
    }
}
