/*
 * Home screen where each of two cards opens its own activity: the client card opens
 * CreatePdfPreviewActivity and the quotation card opens ProductCategoryActivity.
 */
package com.mireto.promanager.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.mireto.promanager.R;

public class ProductHomeActivity extends AppCompatActivity implements View.OnClickListener {
    ProductHomeActivity activeClass=this;
    private CardView cardViewAddClient,cardViewAddQuotation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_home);
        cardViewAddClient=findViewById(R.id.cardview_add_client);
        cardViewAddQuotation=findViewById(R.id.cardview_add_quotation);

        cardViewAddClient.setOnClickListener(this);
        cardViewAddQuotation.setOnClickListener(this);
    }

    /**
     * Both cards share this listener, and the clicked view's id picks which screen to open; any
     * other id does nothing.
     */
    @Override
    public void onClick(View view) {
        int idAddClient=view.getId();
        if (idAddClient==R.id.cardview_add_client){
            startActivity(new Intent(activeClass, CreatePdfPreviewActivity.class));
        }
        else if (idAddClient==R.id.cardview_add_quotation){
            startActivity(new Intent(activeClass, ProductCategoryActivity.class));
        }
    }
}
