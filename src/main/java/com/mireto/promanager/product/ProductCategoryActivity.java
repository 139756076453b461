/*
 * Builds a quotation screen: it loads customers, units of measure and products from the remote
 * Api, and shows the locally stored quotation lines with their running total. Customer names feed
 * the name field's suggestions. The unit list must arrive before products, so getUOM starts
 * getProductDetails only on success, and showRecord then swaps each product's stock unit ids for
 * unit descriptions. The products fill productResponseArray, which the add-item dialog lists and
 * filters through its search box. setLocalDataAdapter rebuilds quotationArray and subTotalAmount
 * from the Cursor given by Common.getQuotation.
 */
package com.mireto.promanager.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mireto.promanager.R;
import com.mireto.promanager.adapter.product.CustomAdapterProduct;
import com.mireto.promanager.adapter.product.CustomItemAddList;
import com.mireto.promanager.api.Api;
import com.mireto.promanager.database.DBSaleordermanagment;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ProductResponse;
import com.mireto.promanager.pojo.Quotation;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductCategoryActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    ProductCategoryActivity activeClass = this;
    CustomAdapterProduct customProductAdapter;
    ArrayList<String> productArray = new ArrayList<>();
    ArrayList<String> productArrayItem = new ArrayList<>();
    /**
     * Filled by showRecord with unit ids already turned into descriptions, and handed to each new
     * product-dialog adapter.
     */
    ArrayList<ProductResponse> productResponseArray = new ArrayList<>();
    /**
     * Rows read back from the local quotation Cursor; rebuilt from scratch by setLocalDataAdapter
     * and shown by the added-item list.
     */
    ArrayList<Quotation>quotationArray=new ArrayList<>();
    List<ProductResponse> productResponses;
    List<ProductResponse> customerResponse;
    List<ProductResponse> uomResponse;
    List<ProductResponse> userListResponseData1;
    private Button buttonAddItemDialog;
    private TextView textViewCount,textViewSubTotal,textViewGrandTotal;
    private AutoCompleteTextView autoCompleteTextViewCustomerName;
    /**
     * Only ever appended to, on each successful customer load.
     */
    ArrayList<String> customerNameArray=new ArrayList<>();
    private Button buttonClear;
    DBSaleordermanagment dbSaleordermanagment;
Common common;
    /**
     * Sum of the total_amount column over all loaded quotation rows; reset to 0 at the start of
     * every setLocalDataAdapter call.
     */
    float subTotalAmount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);
        buttonAddItemDialog=findViewById(R.id.button_add_new);
        textViewCount=findViewById(R.id.textview_item_add_count);
       textViewSubTotal=findViewById(R.id.textView_sub_total);
        textViewGrandTotal=findViewById(R.id.textView_grand_total);
        autoCompleteTextViewCustomerName=findViewById(R.id.edittext_customer_name);
        buttonClear=findViewById(R.id.clear);
        common=new Common(activeClass);
        dbSaleordermanagment=new DBSaleordermanagment(activeClass);

        // Clearing the name also hides the clear button, which appears again only when a
        // suggestion is picked.
        buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoCompleteTextViewCustomerName.setText("");
                buttonClear.setVisibility(View.INVISIBLE);
            }
        });

        autoCompleteTextViewCustomerName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buttonClear.setVisibility(View.VISIBLE);

            }
        });

        // The customer request and the UOM-then-product chain run side by side, each with its own
        // non-cancelable progress dialog.
        getCustomerRecord();

        getUOM();

        // cnt runs from 1 to 49, so productArray gets 49 entries and productArrayItem only the 9
        // added for cnt 1 to 9.
        for (int cnt=1;cnt<50;cnt++){
            if (cnt<10){
                productArrayItem.add("Item");
            }
            productArray.add("i");
        }
// Fills the totals and the added-item list from the local database before any network reply
// arrives.
setLocalDataAdapter();

        buttonAddItemDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCustomDialog();

            }
        });
    }
    private void getCustomerRecord() {
        final ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // The "204" and "" arguments are passed to the Api as they stand.
        Api.getClient().getCustomerRecord("204","",new Callback<List<ProductResponse>>() {
            @Override
            public void success(List<ProductResponse> sucessCillbackData, Response response) {
                progressDialog.dismiss();
                customerResponse= sucessCillbackData;
                for (int i=0;i<customerResponse.size();i++){
                    String customer_name=customerResponse.get(i).getCustomer_name();
                    String customer_id=customerResponse.get(i).getCustomer_id();
                    System.out.println("customer_name"+customer_name);
                    customerNameArray.add(customer_name);


                }
                // A threshold of 1 starts suggesting names after one typed character.
                ArrayAdapter arrayAdapter = new ArrayAdapter(activeClass, android.R.layout.select_dialog_item, customerNameArray);
                autoCompleteTextViewCustomerName.setThreshold(1);
                autoCompleteTextViewCustomerName.setAdapter(arrayAdapter);

            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("Error"+error.toString());
                // On failure the suggestion list stays empty and the dialog is still dismissed, so
                // the screen does not stay blocked.
                progressDialog.dismiss();
            }
        });
    }

    private void getUOM() {
        final ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Api.getClient().getUOM("203","",new Callback<List<ProductResponse>>() {
            @Override
            public void success(List<ProductResponse> sucessCillbackData, Response response) {
                progressDialog.dismiss();
                // uomResponse must be set before getProductDetails runs, because getUOMDESC reads
                // it for every product.
                uomResponse= sucessCillbackData;
                // products need the UOM list to resolve their unit descriptions
                getProductDetails();

            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("Error"+error.toString());
                progressDialog.dismiss();
            }
        });
    }

    private void getProductDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        Api.getClient().getProductMaster("202","",new Callback<List<ProductResponse>>() {
            @Override
            public void success(List<ProductResponse> sucessCillbackData, Response response) {
                progressDialog.dismiss();
                userListResponseData1= sucessCillbackData;
                // userListResponseData1 keeps the raw reply; showRecord builds the list the dialog
                // shows.
                showRecord(userListResponseData1);

            }

            @Override
            public void failure(RetrofitError error) {
                System.out.println("Error"+error.toString());
                progressDialog.dismiss();
            }
        });
    }

    private void showRecord(List<ProductResponse> dataResponseList) {
        System.out.println("Response size ===="+dataResponseList.size());
        // An empty reply leaves the old contents of productResponseArray in place instead of
        // clearing them.
        if (dataResponseList.size()>0){
            productResponseArray.clear();
            for (int cnt=0;cnt<dataResponseList.size();cnt++){
                String product_id=dataResponseList.get(cnt).getProduct_id();
                String product_short_description=dataResponseList.get(cnt).getProduct_short_description();
                String product_long_description=dataResponseList.get(cnt).getProduct_long_description();
                String gst1=dataResponseList.get(cnt).getGst1();
                String gst2=dataResponseList.get(cnt).getGst2();
                String p_price1=dataResponseList.get(cnt).getP_price1();
                String p_price2=dataResponseList.get(cnt).getP_price2();
                String product_tax_slab=dataResponseList.get(cnt).getProduct_tax_slab();
                String stock_uom1=dataResponseList.get(cnt).getStock_uom1();
                String stock_uom2=dataResponseList.get(cnt).getStock_uom2();
                String sell_price1=dataResponseList.get(cnt).getSell_price1();
                String sell_price2=dataResponseList.get(cnt).getSell_price2();
                String sell_price3=dataResponseList.get(cnt).getSell_price3();

                // Both stock unit ids become short descriptions; an id missing from uomResponse
                // becomes "".
                String uomdesc=getUOMDESC(stock_uom1);
                String uomdesc1=getUOMDESC(stock_uom2);

                System.out.println("Product Id"+product_id);




                // The two unit slots take descriptions, not ids, and the last three fields are
                // left as empty strings.
                productResponseArray.add(new ProductResponse(product_id,product_short_description,product_long_description,gst1,gst2,p_price1,p_price2,product_tax_slab,uomdesc,uomdesc1,sell_price1,sell_price2,sell_price3,"","",""));

            }
        }
    }

    /**
     * Linear scan of uomResponse that returns the first entry whose id matches; for example, with
     * uomResponse holding ids "1" and "2", the id "2" yields the short description of the second
     * entry, and "9" yields "".
     */
    private String getUOMDESC(String stockUomId) {
        String uomDesc="";
        for (int cnt=0;cnt<uomResponse.size();cnt++){
            if (stockUomId.equals(uomResponse.get(cnt).getM_uom_id())){
                uomDesc=uomResponse.get(cnt).getUom_short_description();
                break;
            }

        }
        return uomDesc;
    }





    /**
     * A new CustomItemAddList is bound on each call, so the list shows whatever quotationArray
     * holds at that moment.
     */
    private void setRecclerviewItem() {
        RecyclerView recyclerViewItem=findViewById(R.id.recycler_view_added_item);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
        recyclerViewItem.setLayoutManager(layoutManager);

        recyclerViewItem.setAdapter(new CustomItemAddList(activeClass,quotationArray));

    }

    /**
     * Opens a non-cancelable dialog, so the back key and outside touches do not close it; only the
     * button and the close image do.
     */
    private void showCustomDialog() {
        System.out.println("Custom Dailog");
        final Dialog dialog = new Dialog(activeClass);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_dialog_list_item);
        Button buttonClose = (Button) dialog.findViewById(R.id.button_close);
        ImageView imgClose=dialog.findViewById(R.id.img_close_dialog);
        RecyclerView recyclerViewList=dialog.findViewById(R.id.dialog_list_item);
        SearchView searchView=dialog.findViewById(R.id.searchview);

        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(activeClass);
        // A new adapter over productResponseArray is made each time the dialog opens; if products
        // have not loaded yet, the list is empty.
        customProductAdapter=new CustomAdapterProduct(activeClass,productResponseArray);
        recyclerViewList.setLayoutManager(layoutManager);
        // The activity becomes the search listener, so typed text reaches onQueryTextChange and
        // filters customProductAdapter.
        searchView.setOnQueryTextListener(this);

        recyclerViewList.setAdapter(customProductAdapter);

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the SearchView to its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // customProductAdapter is always set here, because the listener is attached only inside
        // showCustomDialog, after the adapter is built.
        customProductAdapter.filter(s);
        return false;
    }

    /**
     * Rereads all stored quotation rows and redraws the count, totals and list; the resets keep
     * repeated calls from adding rows or amounts twice.
     */
    public void setLocalDataAdapter() {
        subTotalAmount=0;
        quotationArray.clear();
        Cursor cursor=common.getQuotation();
        int count=cursor.getCount();
        // The count is shown even when zero, but the totals and the list are updated only when at
        // least one row exists.
        textViewCount.setText(""+count);
        if (cursor.moveToFirst()){
            do {
                displayQuotation(cursor);
            }while (cursor.moveToNext());

            textViewSubTotal.setText(""+subTotalAmount);
            // The grand total shows the same value as the subtotal.
            textViewGrandTotal.setText(""+subTotalAmount);
            setRecclerviewItem();

        }
        cursor.close();
    }

    /**
     * Reads columns by position, so their order must match the query in Common.getQuotation.
     */
    private void displayQuotation(Cursor cursor) {

            System.out.println("Cursor Id" + cursor.getString(0));
            String quotation_id = cursor.getString(0);
            String fk_product_id = cursor.getString(1);
            String item_no = cursor.getString(2);
            String sh_desc = cursor.getString(3);
            String ln_desc = cursor.getString(4);
            String qty = cursor.getString(5);
            String uom = cursor.getString(6);
            String mrp = cursor.getString(7);
            String price = cursor.getString(8);
            String discount_per = cursor.getString(9);
        String discount_amount = cursor.getString(10);
        String taxable_amount = cursor.getString(11);
            String gst = cursor.getString(12);
            String total_amount = cursor.getString(13);
            String status = cursor.getString(14);
            String total_product_amount = cursor.getString(14);
            // A total_amount that is not a number makes Float.valueOf throw; for example, totals
            // "100.5" and "49.5" raise subTotalAmount to 150.0, which is shown as "150.0".
            float totalamount=Float.valueOf(total_amount);
            subTotalAmount+=totalamount;

            quotationArray.add(new Quotation(quotation_id,fk_product_id,item_no,sh_desc,ln_desc,qty,uom,mrp,price,discount_per,discount_amount,taxable_amount,gst,total_amount,status,total_product_amount));

        }
}
