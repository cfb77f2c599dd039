/*
 * Stand-in: the short name under which the exit screen loads images with Picasso
 * (com.squareup.picasso): e_2.a(context).a(url).a(view) is Picasso.with(context).load(url).into(view).
 */
package com.b.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class e_2 {

    private final Picasso picasso;

    private RequestCreator request;

    private e_2(Picasso picasso) {
        this.picasso = picasso;
    }

    public static e_2 a(Context context) {
        return new e_2(Picasso.with(context));
    }

    /** Names the image to load. */
    public e_2 a(String url) {
        request = picasso.load(url);
        return this;
    }

    /** Loads the named image into the view. */
    public void a(ImageView view) {
        request.into(view);
    }
}
