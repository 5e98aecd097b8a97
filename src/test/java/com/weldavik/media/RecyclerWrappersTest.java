/*
 * Checks three wrapper adapters around a plain adapter, laid out in a two-column grid 720 pixels
 * wide: the header and footer wrapper, the load-more wrapper and the empty-view wrapper. show()
 * lays the list out once and reads back each child's text, marking the full-width ones. Each
 * expectation therefore lists the rows in order along with their span. The second test removes one
 * header and adds another, to check that the others keep their order.
 */
package com.weldavik.media;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.widgets.recycler.wrapper.EmptyViewAdapter;
import com.zenmenix.lib.widgets.recycler.wrapper.HeaderFooterAdapter;
import com.zenmenix.lib.widgets.recycler.wrapper.LoadMoreAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The recycler wrappers' rules: where headers, footers, the loading row and the empty row sit, and what they span. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerWrappersTest {
    /** A plain list of "row i" texts. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * How many rows the plain adapter has; each is a TextView reading "row " and its position.
         */
        final int count;
        Rows(int count) { this.count = count; }
        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }
        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }
        @Override public int getItemCount() { return count; }
    }

    /**
     * The list that show() laid out last.
     */
    private RecyclerView list;

    /** The texts of the laid-out rows, each with "*" when it spans the whole width of the two-column grid. */
    private List<String> show(RecyclerView.Adapter<?> adapter) {
        // A fresh activity on each call, so the wrapped adapter under test is the only content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        activity.setContentView(list);
        list.setAdapter(adapter);
        // Measures and lays out at exactly 720 by 1280, so the children get their sizes without a
        // real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            // Marks rows as wide as the list; an ordinary item takes one of the two columns and
            // stays narrower.
            rows.add(row.getText() + (row.getWidth() == 720 ? "*" : ""));
        }
        return rows;
    }

    private static TextView text(String text) {
        // Each header or footer view gets its own activity as context; only its text matters to
        // show().
        TextView view = new TextView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setText(text);
        return view;
    }

    @Test
    public void headersFootersLoadingAndEmptyRowsSitAroundTheItemsAcrossTheWholeWidth() {
        HeaderFooterAdapter<Object> framed = new HeaderFooterAdapter<>(new Rows(3));
        framed.addHeaderView(text("header 1"));
        framed.addHeaderView(text("header 2"));
        framed.addFooterView(text("footer"));
        assertEquals(List.of("header 1*", "header 2*", "row 0", "row 1", "row 2", "footer*"), show(framed));

        // A one-element array lets the lambda count its calls.
        int[] asked = {0};
        LoadMoreAdapter<Object> more = new LoadMoreAdapter<>(new Rows(3)).setLoadingView(text("loading")).setLoadMoreListener(() -> asked[0]++);
        // The loading row follows the items across the whole width, and laying it out calls the
        // listener once.
        assertEquals(List.of("row 0", "row 1", "row 2", "loading*"), show(more));
        assertEquals(1, asked[0]); // the loading row came into view: the next page is asked for

        EmptyViewAdapter<Object> empty = new EmptyViewAdapter<>(new Rows(0));
        empty.setEmptyView(text("nothing here"));
        // With no items the empty view is the only row, at full width; with two items it is not
        // shown at all.
        assertEquals(List.of("nothing here*"), show(empty));
        EmptyViewAdapter<Object> full = new EmptyViewAdapter<>(new Rows(2));
        full.setEmptyView(text("nothing here"));
        assertEquals(List.of("row 0", "row 1"), show(full));
    }

    @Test
    public void aHeaderAddedAfterOneIsRemovedKeepsTheOthers() {
        HeaderFooterAdapter<Object> framed = new HeaderFooterAdapter<>(new Rows(1));
        TextView first = text("header 1");
        framed.addHeaderView(first);
        framed.addHeaderView(text("header 2"));
        framed.addHeaderView(text("header 3"));
        // Removing the first of three headers and then adding a fourth must leave headers 2, 3 and
        // 4 in order before the row.
        framed.removeHeaderView(first);
        framed.addHeaderView(text("header 4"));
        assertEquals(List.of("header 2*", "header 3*", "header 4*", "row 0"), show(framed));
    }
}
