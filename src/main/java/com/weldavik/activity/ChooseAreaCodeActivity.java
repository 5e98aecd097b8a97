/*
 * Lets the user pick a country calling code and returns it to the caller. initViews fetches a JSON
 * list of AddressInfo entries off the main thread. After a fixed delay, showAreaCodes sorts the
 * entries by first letter, fills the RecyclerView with sticky letter headers and feeds the
 * distinct letters to the side index bar. A tap on a row writes "area" into the launching Intent,
 * sets result code 102 and finishes. The request goes through addDisposable, so leaving the screen
 * disposes it.
 */
package com.weldavik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.net.NetService;
import com.zenmenix.lib.utils.DeviceUtils;
import com.weldavik.R;
import com.weldavik.util.NetworkUtils;
import com.weldavik.util.ToastUtils;
import com.weldavik.network.info.AddressInfo;
import com.weldavik.view.IndexBar;
import com.weldavik.view.IndexLayout;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observer;
import qdx.stickyheaderdecoration.NormalDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseAreaCodeActivity extends SlidingActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private IndexLayout indexLayout;
    /**
     * The Intent that started this screen, reused as the result Intent, so the caller gets back
     * its own extras plus "area".
     */
    private Intent resultIntent;

    @SuppressLint("CheckResult")
    private void requestAreaCodes() {

        // Without a connection, no request is sent and only the error toast shows, leaving the
        // list empty.
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(context,false);
        if(!networkAvailable){
            ToastUtils.showToast(context, "We're sorry, but we're having a technical issue right now. Please try again later.");
            return;
        }

        // The request runs on the io scheduler and delivers on the main thread, which showLoading,
        // the Handler and the view updates rely on.
        NetService.<ApiResult<List<AddressInfo>>>get("https://www.globalnews.example/jsons/areacode.json").type(new TypeToken<ApiResult<List<AddressInfo>>>() {
        }.getType()).build().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ApiResult<List<AddressInfo>>>() {
            @Override
            public void onSubscribe(@org.jetbrains.annotations.NotNull io.reactivex.disposables.Disposable disposable) {
                // The subscription joins the activity's composite, so onDestroy disposes it.
                addDisposable(disposable);
                showLoading();
            }

            @Override
            public void onNext(@org.jetbrains.annotations.NotNull ApiResult<List<AddressInfo>> result) {
                if (result.isSuccess()) {
                    // Only a successful result that carries data reaches the list; every other
                    // case falls through to the toast below.
                    if (result.isNonNullByData()) {
                        // The Handler is created on the main thread, so the runnable runs there
                        // 3000 ms later, and the loading dialog stays up until then.
                        new Handler().postDelayed(() -> {
                            dismissLoading();
                            showAreaCodes(result.data);
                        },3000);
                        return;
                    }
                }
                dismissLoading();
                ToastUtils.showToast(context, "We're sorry, but we're having a technical issue right now. Please try again later.");
            }
            @Override
            public void onError(@org.jetbrains.annotations.NotNull Throwable e) {
                dismissLoading();
                ToastUtils.showToast(context, "We're sorry, but we're having a technical issue right now. Please try again later.");
            }
            @Override
            public void onComplete() {

            }
        });
    }

    private void initViews() {
        resultIntent = getIntent();
        // Called before the views are looked up; the result arrives in a later main-thread
        // callback, by which time the fields below are set.
        requestAreaCodes();
        indexLayout = findViewById(R.id.index_layout);
        recyclerView = findViewById(R.id.rv);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void showAreaCodes(final List<AddressInfo> areaCodes){
        // Compares only the first character of each English name. Example: "Brazil" against
        // "Albania" gives 'B' − 'A' = 1, so Albania comes first. Names sharing a first letter give
        // 0, and because Collections.sort is stable they keep their server order. An empty English
        // name throws on charAt(0).
        Collections.sort(areaCodes, (addressInfo, ad) -> (int) (addressInfo.getEn().charAt(0) - ad.getEn().charAt(0)));
        AreaCodeAdapter adapter =new AreaCodeAdapter(areaCodes,this);
        // The header text for each row is its first letter, the same key as the sort, so
        // consecutive rows with one letter share a header name.
        NormalDecoration decoration = new NormalDecoration(){
            @Override
            public String getHeaderName(int position) {
                return String.valueOf(areaCodes.get(position).getEn().charAt(0));
            }
        };
        decoration.setHeaderContentColor(getResources().getColor(R.color.white));
        decoration.setTextColor(getResources().getColor(R.color.color_181818));
        decoration.setHeaderHeight(DeviceUtils.dp2px(42.0F));
        decoration.setTextPaddingLeft(DeviceUtils.dp2px(20.0F));
        decoration.setTextSize(DeviceUtils.dp2px(16.0F));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // Built from the already sorted list, so the letters appear in row order; contains skips
        // repeats.
        List<String> indexLetters = new ArrayList();
        for(AddressInfo item : areaCodes){
            if(!indexLetters.contains(String.valueOf(item.getEn().charAt(0)))){
                indexLetters.add(String.valueOf(item.getEn().charAt(0)));
            }
        }
        indexLayout.setDrawByTouch(false);
        indexLayout.setIndexBarWidth(DeviceUtils.dp2px(20.0F));
        IndexBar indexBar = indexLayout.getIndexBar();
        indexBar.setIndexsList(indexLetters);
        indexBar.setSelTextColor(getResources().getColor(R.color.color_181818));
        indexBar.setNorTextColor(getResources().getColor(R.color.color_929292));

        indexBar.setIndexTextSize(DeviceUtils.dp2px(10.0F));
        // Scrolls so that the first row starting with the touched letter sits at the top, offset
        // 0; a letter with no matching row leaves the list where it is.
        indexBar.setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void onChange(String index) {
                for(int i=0;i<areaCodes.size();i++){
                    if(index.equals(String.valueOf(areaCodes.get(i).getEn().charAt(0)))){
                        layoutManager.scrollToPositionWithOffset(i,0);
                        break;
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
        }
    }
    class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder>{

        /**
         * The same list instance that showAreaCodes sorted, so positions line up with the
         * decoration and the index bar.
         */
        public List<AddressInfo> items;
        private Activity activity;

        public AreaCodeAdapter(List<AddressInfo> areaCodes, Activity act) {
            items = areaCodes;
            activity = act;
        }

        @NonNull
        @org.jetbrains.annotations.NotNull
        @Override
        public AreaCodeViewHolder onCreateViewHolder(@NonNull @org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_areacode_item_layout, parent, false);
            return new AreaCodeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull @org.jetbrains.annotations.NotNull final AreaCodeViewHolder holder, final int position) {
            holder.addressView.setText(items.get(position).getEn());
            // Shown as "+" followed by the tel value.
            holder.areaView.setText("+"+items.get(position).getTel());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: shortX "AB" and tel "12" give "AB +12".
                    resultIntent.putExtra("area",items.get(position).getShortX()+" +"+items.get(position).getTel());
                    // The caller's onActivityResult receives code 102 together with the same
                    // Intent that launched this screen.
                    activity.setResult(102, resultIntent);
                    activity.finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AreaCodeViewHolder extends RecyclerView.ViewHolder {
            private TextView addressView;
            private TextView areaView;

            public AreaCodeViewHolder(@NonNull @org.jetbrains.annotations.NotNull View itemView) {
                super(itemView);
                addressView = itemView.findViewById(R.id.tv_address);
                areaView = itemView.findViewById(R.id.tv_area);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area_code);
        initStatusBar2();
        initViews();

        tracker.setScreenName("选择国家和地区页");
        sendScreenView();

    }
}
