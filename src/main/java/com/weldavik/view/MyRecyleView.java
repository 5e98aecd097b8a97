/*
 * A RecyclerView subclass that only forwards its three constructors to the superclass and adds no
 * behavior of its own.
 */
package com.weldavik.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyRecyleView extends RecyclerView {
    public MyRecyleView(@NonNull @org.jetbrains.annotations.NotNull Context context) {
        super(context);
    }

    public MyRecyleView(@NonNull @org.jetbrains.annotations.NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The int is the default style attribute and is passed through unchanged.
     */
    public MyRecyleView(@NonNull @org.jetbrains.annotations.NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
