package com.mireto.promanager.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mireto.promanager.AppTestRunner;
import com.mireto.promanager.CreateCustomerLocationActivity;
import com.mireto.promanager.R;
import com.mireto.promanager.StandIn;
import com.mireto.promanager.api.Api;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.pojo.ProductResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(AppTestRunner.class)
public class CustomersAndQuotationsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        StandIn.storeProfile();
        // The permission is granted on the application shadow so that screens checking location
        // access find it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        // Reads the message of the most recently shown dialog, so it must be called right after
        // the action that opens that dialog.
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds AddClientActivity the way the map picker starts it, passing the position as latitude
     * and longitude double extras.
     */
    private Activity addClientAt(LatLng position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddClientActivity.class);
        intent.putExtra("latitude", position.latitude);
        intent.putExtra("longitude", position.longitude);
        return Robolectric.buildActivity(AddClientActivity.class, intent).setup().get();
    }

    @Test
    public void aCustomerIsAddedWhereTheMarkerIsDraggedAndSentWithItsFields() throws Exception {
        // A fix stored with the current time gives the picker its starting marker at 21.17, 72.83.
        StandIn.storeLocation(21.17, 72.83, new Common(RuntimeEnvironment.getApplication()).getDateTime());
        AppCompatActivity picker = Robolectric.buildActivity(CreateCustomerLocationActivity.class).setup().get();
        // getMapAsync delivers the map through a callback, so a one-element array carries it out
        // of the lambda, and the idle that follows lets that callback run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(new LatLng(21.17, 72.83), marker.getPosition());
        // The marker is dragged to 21.18, 72.84. Clicking the info window then opens a
        // confirmation, and its positive button starts the form with the new position.
        map[0].dragMarker(marker, new LatLng(21.18, 72.84));
        map[0].clickInfoWindow(marker);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(picker).getNextStartedActivity();
        // A delta of 0 requires the exact dragged latitude to be passed on.
        assertEquals(21.18, next.getDoubleExtra("latitude", 0), 0);

        Activity form = Robolectric.buildActivity(AddClientActivity.class, next).setup().get();
        type(form, R.id.edittext_first_name, "Sunil");
        type(form, R.id.edittext_last_name, "Rao");
        type(form, R.id.edittext_mobile_number, "9000000077");
        type(form, R.id.edittext_city, "Surat");
        type(form, R.id.edittext_designation, "Buyer");
        form.findViewById(R.id.button_submit).performClick();
        // Submission ends by finishing the form, and the test waits for that before checking the
        // toast.
        StandIn.idleUntil(form::isFinishing);
        assertEquals("Customer added", ShadowToast.getTextOfLatestToast());

        List<ProductResponse> customers = new ArrayList<>();
        // The customer list is fetched again. The new customer is expected last, with first and
        // last name joined by a space and the coordinates returned as text.
        Api.getClient().getCustomerRecord("204", "501", new Callback<List<ProductResponse>>() {
            @Override
            public void success(List<ProductResponse> answer, Response response) {
                customers.addAll(answer);
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        StandIn.idleUntil(() -> !customers.isEmpty());
        ProductResponse added = customers.get(customers.size() - 1);
        assertEquals("Sunil Rao", added.getCustomer_name());
        assertEquals("9000000077", added.getCustomer_mobile_number());
        assertEquals("21.18", added.getCustomer_latitude());
        assertEquals("72.84", added.getCustomer_longitude());
    }

    @Test
    public void aCustomerNeedsNameMobileAndCity() {
        Activity form = addClientAt(new LatLng(21.18, 72.84));
        type(form, R.id.edittext_first_name, "Sunil");
        type(form, R.id.edittext_city, "Surat");
        form.findViewById(R.id.button_submit).performClick();
        // Last name and designation are left empty, yet the missing mobile alone is enough to
        // block the submit with a dialog while the form stays open.
        assertEquals("Please enter the customer's first name, mobile number and city", dialogMessage());
        assertTrue(!form.isFinishing());
    }

    /** Opens the product picker once the products have arrived and returns its rows' adapter. */
    private RecyclerView openPicker(Activity quotation) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        // The button is pressed on every retry because the first press may come before the
        // products have loaded. The wait ends only when the adapter has items and the list has
        // laid out children.
        StandIn.idleUntil(() -> {
            quotation.findViewById(R.id.button_add_new).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            list[0] = dialog.findViewById(R.id.dialog_list_item);
            idle();
            return list[0].getAdapter().getItemCount() > 0 && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /**
     * Sets the discount before the quantity and reads the amount field straight back, returning
     * whatever the row computed from those edits.
     */
    private static String amountFor(RecyclerView list, int row, String qty, String discount) throws Exception {
        // The list lays out on the next frame.
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Once no layout is pending, the holder found is bound and laid out for that row.
            return list.findViewHolderForAdapterPosition(row) != null && !list.isLayoutRequested();
        });
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        ((EditText) holder.itemView.findViewById(R.id.editext_discount)).setText(discount);
        ((EditText) holder.itemView.findViewById(R.id.editText_qty)).setText(qty);
        return ((EditText) holder.itemView.findViewById(R.id.editText_amount)).getText().toString();
    }

    private static String previewRow(ListView rows, int row) {
        return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.textview_quotation_line)).getText().toString();
    }

    @Test
    public void aQuotationLineIsPricedListedPreviewedAndRemoved() throws Exception {
        Activity quotation = Robolectric.buildActivity(ProductCategoryActivity.class).setup().get();
        RecyclerView picker = openPicker(quotation);
        // Row 0's unit price is 5200: 2 x 5200 = 10400, 10% off gives 9360, and 18% GST brings it
        // to 11044.8.
        assertEquals("11044.8", amountFor(picker, 0, "2", "10"));
        picker.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_add_cart).performClick();
        assertEquals("1", ((TextView) quotation.findViewById(R.id.textview_item_add_count)).getText().toString());
        // With one line in the cart, the grand total equals that line's amount.
        assertEquals("11044.8", ((TextView) quotation.findViewById(R.id.textView_grand_total)).getText().toString());

        // The intent started by the home screen is taken later and reused to build the preview.
        Activity home = Robolectric.buildActivity(ProductHomeActivity.class).setup().get();
        home.findViewById(R.id.cardview_add_client).performClick();
        picker.scrollToPosition(1);
        assertEquals("16464", amountFor(picker, 1, "40", "12.5"));
        ((Spinner) picker.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.spinner)).setSelection(1);
        idle();
        picker.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_add_cart).performClick();
        Activity preview = Robolectric.buildActivity(CreatePdfPreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = preview.findViewById(R.id.listview_quotation);
        assertEquals(2, rows.getAdapter().getCount());
        // Each preview row joins the product, the quantity with its unit word, and the amount,
        // separated by two spaces.
        assertEquals("Water pump 1HP  2 Numbers  11044.8", previewRow(rows, 0));
        assertEquals("PVC pipe 2in  40 Numbers  16464", previewRow(rows, 1));

        RecyclerView lines = quotation.findViewById(R.id.recycler_view_added_item);
        idle();
        assertEquals("Water pump 1HP", ((TextView) lines.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.textview_product_short_desc)).getText().toString());
        // Removing the first cart line takes the count from 2 back to 1.
        lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_remove_item).performClick();
        assertEquals("1", ((TextView) quotation.findViewById(R.id.textview_item_add_count)).getText().toString());
    }

    @Test
    public void theAmountFollowsQuantityDiscountAndGstAndALineNeedsBoth() throws Exception {
        Activity quotation = Robolectric.buildActivity(ProductCategoryActivity.class).setup().get();
        RecyclerView picker = openPicker(quotation);
        // 1 x 5200 x 1.18 = 6136; with 0.2 units, 1040 less 10% is 936, and 936 x 1.18 = 1104.48.
        assertEquals("18% GST, no discount", "6136", amountFor(picker, 0, "1", "0"));
        assertEquals("10% off, then 18% GST", "1104.48", amountFor(picker, 0, "0.2", "10"));
        // A blank discount leaves the amount empty even when a quantity is set.
        assertEquals("no discount given", "", amountFor(picker, 0, "2", ""));

        View add = picker.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_add_cart);
        add.performClick();
        // With the amount empty, the add is refused on the amount first. Clearing the quantity
        // while the discount is 10 then brings the quantity message.
        assertEquals("Amount is required", dialogMessage());
        amountFor(picker, 0, "", "10");
        add.performClick();
        assertEquals("Quantity is required", dialogMessage());

        // Neither refused add reached the cart.
        assertEquals("0", ((TextView) quotation.findViewById(R.id.textview_item_add_count)).getText().toString());
    }

    @Test
    public void eachRowSavesItsOwnPriceAndARowReusedForAnotherProductStartsEmpty() throws Exception {
        Activity quotation = Robolectric.buildActivity(ProductCategoryActivity.class).setup().get();
        RecyclerView picker = openPicker(quotation);
        // Row 1 is filled after scrolling, and scrolling back to row 0 checks that the first row's
        // entries survive being rebound.
        amountFor(picker, 0, "2", "10");
        picker.scrollToPosition(1);
        amountFor(picker, 1, "40", "12.5");
        picker.scrollToPosition(0);
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return picker.findViewHolderForAdapterPosition(0) != null && !picker.isLayoutRequested();
        });
        RecyclerView.ViewHolder first = picker.findViewHolderForAdapterPosition(0);
        assertEquals("the first row comes back with its entry", "2",
                ((EditText) first.itemView.findViewById(R.id.editText_qty)).getText().toString());
        first.itemView.findViewById(R.id.button_add_cart).performClick();
        android.database.Cursor line = new Common(RuntimeEnvironment.getApplication()).getQuotation();
        line.moveToFirst();
        // The stored price is unit price times quantity, 5200 x 2, with neither the discount nor
        // GST applied.
        assertEquals("Water pump 1HP at 5200 x 2", 10400.0, line.getDouble(line.getColumnIndexOrThrow("price")), 0.001);

        // Binding the first holder to position 1 must show empty quantity and amount fields, so
        // nothing from row 0 carries over into the reused view.
        picker.getAdapter().bindViewHolder(first, 1);
        assertEquals("", ((EditText) first.itemView.findViewById(R.id.editText_qty)).getText().toString());
        assertEquals("", ((EditText) first.itemView.findViewById(R.id.editText_amount)).getText().toString());
    }

    @Test
    public void theSimpleProductListLeavesTheAmountBlankUntilPriceAndQuantityAreNumbers() {
        Activity screen = Robolectric.buildActivity(ProductCategoryActivity.class).setup().get();
        ArrayList<ProductResponse> products = new ArrayList<>();
        // The three products differ only in id, name and the price field: a non-numeric price,
        // 45.5 and an empty one.
        products.add(new ProductResponse("P9", "Sample", "", "9", "9", "on request", "", "18", "", "", "", "", "", "", "", ""));
        products.add(new ProductResponse("P1", "Pump", "", "9", "9", "45.5", "", "18", "", "", "", "", "", "", "", ""));
        products.add(new ProductResponse("P8", "Valve", "", "9", "9", "", "", "18", "", "", "", "", "", "", "", ""));
        com.mireto.promanager.adapter.product.CustomProductAdapter adapter =
                new com.mireto.promanager.adapter.product.CustomProductAdapter(screen, products);
        View unpriced = adapter.getView(0, null, null);
        View priced = adapter.getView(1, null, null);
        View builtAfterAPricedRow = adapter.getView(2, null, null);
        ((EditText) unpriced.findViewById(R.id.editText_qty)).setText("3");
        assertEquals("", ((EditText) unpriced.findViewById(R.id.editText_amount)).getText().toString());
        ((EditText) priced.findViewById(R.id.editText_qty)).setText(".");
        assertEquals("", ((EditText) priced.findViewById(R.id.editText_amount)).getText().toString());
        ((EditText) priced.findViewById(R.id.editText_qty)).setText("3");
        // 136.5 is exactly 3 x 45.5.
        assertEquals("136.5", ((EditText) priced.findViewById(R.id.editText_amount)).getText().toString());
        ((EditText) builtAfterAPricedRow.findViewById(R.id.editText_qty)).setText("3");
        assertEquals("", ((EditText) builtAfterAPricedRow.findViewById(R.id.editText_amount)).getText().toString());
    }
}
