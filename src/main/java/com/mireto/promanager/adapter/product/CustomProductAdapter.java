/*
 * Fills a ListView of products, inflating a new row on every getView call. Each row shows the
 * description, p_price1 and tax slab, plus a spinner with the fixed units KG and PKT. A quantity
 * watcher writes price times quantity into the amount field, with no discount or GST. The Add cart
 * button only alerts on an empty amount and attaches a lift animation to the card. filter narrows
 * the shown list against the full copy kept from the constructor.
 */
package com.mireto.promanager.adapter.product;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mireto.promanager.R;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ProductResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/*This class is used to populate the product list in product listing page*/
public class CustomProductAdapter extends BaseAdapter {


    ArrayList<ProductResponse> arraylist = new ArrayList<ProductResponse>();
    /**
     * The caller's list object. filter clears and refills it.
     */
    ArrayList<ProductResponse> productArray = new ArrayList<ProductResponse>();
    /**
     * Every row's spinner shares this one fixed two-entry list, built in the constructor.
     */
    ArrayList<String> arrayUOM = new ArrayList<>();
    private Activity context;
    DecimalFormat df;
    private float discountVal;
    /**
     * Shared by all rows and overwritten on each getView call, so it is copied into a final local
     * before the watcher captures it.
     */
    private float priceValue;
    Common common;

    public CustomProductAdapter(Activity context, ArrayList<ProductResponse> productResponseArray) {
        this.context = context;
        this.productArray = productResponseArray;
        arraylist = new ArrayList<ProductResponse>();
        arraylist.addAll(productResponseArray);
        arrayUOM.add("KG");
        arrayUOM.add("PKT");
    }

    @Override
    public int getCount() {
        return productArray.size();
    }

    @Override
    public Object getItem(int i) {
        // Always returns null; rows reach their data through productArray by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so after filter the same id can refer to a different
        // product.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        // The recycled view argument is not reused, so every call builds fresh views with their
        // own button and watcher.
        View listViewItem = layoutInflater.inflate(R.layout.custom_product_list, null, true);

        CardView card = (CardView) listViewItem.findViewById(R.id.cart_view);
        Button buttonAddCart = (Button) listViewItem.findViewById(R.id.button_add_cart);
        TextView textViewProductShortDesc = (TextView) listViewItem.findViewById(R.id.textview_product_short_desc);
        TextView textViewProductLongDesc = (TextView) listViewItem.findViewById(R.id.textview_long_desc);
        TextView textViewProductPrice = (TextView) listViewItem.findViewById(R.id.textview_product_price);
        TextView textViewGST1 = (TextView) listViewItem.findViewById(R.id.textview_gst1);

        Spinner spinnerUOM = (Spinner) listViewItem.findViewById(R.id.spinner);
        EditText editTextQTY = (EditText) listViewItem.findViewById(R.id.editText_qty);
        EditText editTextAmount = (EditText) listViewItem.findViewById(R.id.editText_amount);
        EditText editTextDiscount = (EditText) listViewItem.findViewById(R.id.editext_discount);

        textViewProductShortDesc.setText(productArray.get(position).getProduct_short_description());
        textViewProductLongDesc.setText(productArray.get(position).getProduct_long_description());
        // p_price1 is both shown here and parsed below for the amount.
        textViewProductPrice.setText("RS " + productArray.get(position).getP_price1());
        textViewGST1.setText(productArray.get(position).getProduct_tax_slab() + " %GST");

        ArrayAdapter arrayAdapterSpinnerItem = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, arrayUOM);
        spinnerUOM.setAdapter(arrayAdapterSpinnerItem);

        buttonAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                common = new Common(context);
                String amount = editTextAmount.getText().toString().trim();

                // There is no return, so the animator below is still attached after the alert.
                if (amount.isEmpty()) {
                    common.showAlertDialogBox("Amount is required");
                }
                // StateListAnimator exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StateListAnimator stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.animator.lift_on_touch);
                    card.setStateListAnimator(stateListAnimator);
                }


            }
        });

        try {
            // On a parse failure priceValue is NaN, so this row shows no amount.
            df = new DecimalFormat("###.##");
            priceValue = Float.NaN;
            // Reset to NaN just before parsing, so a failed parse never leaves the previous row's
            // price in place.
            priceValue = Float.parseFloat(productArray.get(position).getP_price1());
        } catch (Exception e) {
            // price stays NaN when it cannot be parsed
        }

        // price of this row, kept for its quantity watcher
        final float itemPrice = priceValue;

        editTextQTY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cleared before parsing, so an invalid or empty quantity leaves the amount blank.
                editTextAmount.setText("");
                if (!editTextQTY.getText().toString().trim().isEmpty()) {

                    // A quantity that is not yet a number, such as ".", leaves the amount blank.
                    try {
                        float qty = Float.parseFloat(editTextQTY.getText().toString().trim());
                        // Example: price 45.5 and quantity 3 give 136.5, shown as "136.5"; a NaN
                        // price keeps the amount NaN.
                        float amount = itemPrice * qty;

                        // Skips writing when the price was unparseable, because NaN times any
                        // quantity stays NaN.
                        if (!Float.isNaN(amount)) {
                            editTextAmount.setText(String.valueOf(df.format(amount)));
                        }
                    } catch (NumberFormatException e) {
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return listViewItem;
    }

    //adapter filter feature
    public void filter(String arrayList) {
        // Keeps products whose short description contains the text, ignoring case under the
        // default locale. Empty text restores all of them.
        String charText = arrayList.toLowerCase(Locale.getDefault());
        productArray.clear();
        if (charText.length() == 0) {
            productArray.addAll(arraylist);
        } else {
            for (ProductResponse wp : arraylist) {
                if (wp.getProduct_short_description().toLowerCase(Locale.getDefault()).contains(charText)) {
                    productArray.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

}
