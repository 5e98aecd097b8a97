package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with no added behavior. Each constructor only passes its arguments to the
 * superclass.
 */
public class MyRecyleView extends RecyclerView {
    public MyRecyleView(@NonNull @j.b.a.d_2 Context context) {
        super(context);
    }

    public MyRecyleView(@NonNull @j.b.a.d_2 Context context, @Nullable @j.b.a.e_2 AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MyRecyleView(@NonNull @j.b.a.d_2 Context context, @Nullable @j.b.a.e_2 AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
