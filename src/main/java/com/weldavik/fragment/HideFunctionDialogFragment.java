/*
 * A hidden debug dialog that offers switching between the production and test environments,
 * switching the test channel, browsing and clearing cached logs, and showing the device id. The
 * whole screen is one RecyclerView, and the int field mode decides what it shows: LogAdapter reads
 * mode to choose the row source and layout, ItemClickListener moves mode forward, and the back-key
 * listener moves it back. refreshLogData pulls the tags, tag types or entries for the current mode
 * from the shared LogCache, so mode must be set before it is called, and updateVisibility then
 * swaps between the list and the response-body pane. Confirming an environment or channel switch
 * wipes local data, writes the chosen values back into the cleared preferences, and restarts the
 * process. The host calls happen in order: onAttach keeps the Activity, onCreate takes the
 * LogCache, onCreateView registers the listener, loads the saved settings and binds views, and
 * onStart stretches the window.
 */
package com.weldavik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmenix.lib.api.ApiResult;
import com.zenmenix.lib.image.ImageManager;
import com.zenmenix.lib.utils.CommonConstants;
import com.zenmenix.lib.utils.DeviceUtils;
import com.zenmenix.lib.utils.GlobalDataUtils;
import com.zenmenix.lib.utils.SecurePrefs;
import com.zenmenix.lib.utils.ToastHelper;
import com.zenmenix.lib.utils.UtilsLog;
import com.weldavik.R;
import com.weldavik.api2.AccountManager;
import com.weldavik.database.GenericDao;
import com.weldavik.util.ActivityStackManager;
import com.weldavik.util.AppPrefs;
import com.weldavik.util.AppUtils;
import com.weldavik.util.CookieHelper;
import com.weldavik.util.FileUtils;
import com.weldavik.util.LogCache;
import com.weldavik.util.LogFloatWindowManager;
import com.weldavik.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 隐藏功能对话框：环境切换、渠道切换、日志查看、参数展示
 */
public class HideFunctionDialogFragment extends DialogFragment implements View.OnClickListener, LogCache.LogChangeListener {

    /**
     * 状态：主菜单
     */
    private static final int MODE_MENU = 0;

    /**
     * 状态：环境切换
     */
    private static final int MODE_ENVIRONMENT = 1;

    /**
     * 状态：标签展开页
     */
    private static final int MODE_LOG_TAGS = 2;

    /**
     * 状态：子标签展开页
     */
    private static final int MODE_LOG_TYPES = 3;

    /**
     * 状态：单个日志展开页
     */
    private static final int MODE_LOG_ENTRIES = 4;

    /**
     * 状态：日志响应报文展开页
     */
    private static final int MODE_LOG_DETAIL = 5;

    /**
     * 状态：渠道切换
     */
    private static final int MODE_CHANNEL = 6;
    /**
     * 状态：参数展示
     */
    private static final int MODE_PARAMS = 7;

    /**
     * 状态：日志搜索
     */
    private static final int MODE_SEARCH = 11;

    /**
     * 生产环境
     */
    private static final String PRODUCTION_ENV = "生产环境";

    /**
     * 开发环境
     */
    private static final String DEV_ENV = "开发环境";

    /**
     * 测试环境
     */
    private static final String TEST_ENV = "测试环境";

    /**
     * 准生产环境
     */
    private static final String PRE_PRODUCTION_ENV = "准生产环境";

    /**
     * 宿主 Activity
     */
    private Activity activity;

    /**
     * 列表适配器
     */
    private LogAdapter adapter;

    /**
     * 搜索提示
     */
    private TextView searchTipsView;

    /**
     * 搜索按钮容器
     */
    private View searchButtonContainer;

    /**
     * 上一条
     */
    private TextView searchLastView;

    /**
     * 下一条
     */
    private TextView searchNextView;

    /**
     * 复制
     */
    private TextView copyView;

    /**
     * 日志列表
     */
    private RecyclerView recyclerView;

    /**
     * 日志内容容器
     */
    private View logScrollView;

    /**
     * 日志内容
     */
    private TextView logTextView;

    /**
     * 日志详情
     */
    private String logDetailText;

    /**
     * 日志缓存
     */
    private LogCache logCache;

    /**
     * 标签列表
     */
    private ArrayList<String> tags;

    /**
     * 子标签列表
     */
    private ArrayList<String> tagTypes;

    /**
     * 日志列表
     */
    private ArrayList<UtilsLog.LogInfo> logInfos;

    /**
     * 搜索结果
     */
    private ArrayList<String> searchResults;

    /**
     * 当前选中的标签
     */
    private String selectedTag;

    /**
     * 当前选中的子标签
     */
    private String selectedTagType;

    /**
     * 当前状态：默认主菜单
     */
    private int mode = MODE_MENU;

    /**
     * 未使用
     */
    private ArrayList<Integer> modeHistory = new ArrayList<>();

    /**
     * 未使用
     */
    private int pendingIndex = -1;

    /**
     * 未使用
     */
    private boolean unusedFlag = false;

    /**
     * 未使用
     */
    private boolean selectionChanged = false;

    /**
     * 当前环境
     */
    private String environment = PRODUCTION_ENV;

    /**
     * 当前渠道
     */
    private DeviceUtils.Channel channel = DeviceUtils.Channel.CHANNEL_APP_TEST;

    /**
     * 保存宿主 Activity
     */
    @Override
    public void onAttach(Activity activity) {
        // The Activity kept here is used later to build the alert dialogs, inflate rows, reach the
        // clipboard and show toasts, so it must be set before any of those run.
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 获取新的实例
     */
    public static HideFunctionDialogFragment newInstance() {
        // Builds the fragment with no arguments; all state comes from preferences and LogCache
        // once the fragment is created.
        return new HideFunctionDialogFragment();
    }

    /**
     * 查找日志
     */
    private void filterLogs(String text) {
        // 设置状态
        mode = MODE_SEARCH;

        // 根据查询条件获取符合条件的日志
        searchResults = new ArrayList<>();
        // Matches case-insensitively on a substring against the tag types already loaded for the
        // selected tag, so tagTypes must have been filled by MODE_LOG_TYPES first. For example,
        // text "pay" keeps "OrderPay" and drops "Login", and an empty text keeps every type.
        for (String key : tagTypes) {
            if (key.toLowerCase().contains(text.toLowerCase())) {
                searchResults.add(key);
            }
        }
        // 更新列表适配器
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载保存的环境
     */
    private void loadEnvironment() {
        // The stored code maps 0 to production and 1 to test, the same codes the switch dialogs
        // save. Any other value leaves the field at its initial production value.
        int environment = AppPrefs.getInstance().getEnvironment();
        switch (environment) {
            case 0:
                this.environment = PRODUCTION_ENV;
                break;
            case 1:
                this.environment = TEST_ENV;
                break;
            default:
        }
    }

    /**
     * 根据状态切换列表与日志详情的显示
     */
    private void updateVisibility() {
        // Only MODE_LOG_DETAIL hides the list and shows the response pane with its buttons.
        // MODE_CHANNEL and MODE_PARAMS fall to default and keep the current visibility; they are
        // reached only from the menu, where the list is already showing.
        switch (mode) {
            case MODE_MENU:
            case MODE_ENVIRONMENT:
            case MODE_LOG_TAGS:
            case MODE_LOG_TYPES:
            case MODE_LOG_ENTRIES:
            case MODE_SEARCH:
                recyclerView.setVisibility(View.VISIBLE);
                searchButtonContainer.setVisibility(View.GONE);
                logScrollView.setVisibility(View.GONE);
                break;
            case MODE_LOG_DETAIL:
                recyclerView.setVisibility(View.GONE);
                searchButtonContainer.setVisibility(View.VISIBLE);
                logScrollView.setVisibility(View.VISIBLE);
                break;
            default:
        }
    }

    /**
     * 注册接口
     */
    private void registerLogListener() {
        // Pairs with releaseListener in onDestroy; while registered, every log change runs
        // onLogChanged, which reloads data for the current mode.
        logCache.setListener(this);
    }

    /**
     * 加载保存的渠道
     */
    private void loadChannel() {
        // Reads the "TestChannel" key, falling back to the app-test channel key when it is absent.
        // A key that matches none of the four branches keeps the field's initial app-test value.
        String platform = SecurePrefs.getWithDefault("TestChannel", DeviceUtils.Channel.CHANNEL_APP_TEST.getChannelKey());
        if (platform.equals(DeviceUtils.Channel.CHANNEL_APP_TEST.getChannelKey())) {
            channel = DeviceUtils.Channel.CHANNEL_APP_TEST;
        } else if (platform.equals(DeviceUtils.Channel.CHANNEL_HUAWEI.getChannelKey())) {
            channel = DeviceUtils.Channel.CHANNEL_HUAWEI;
        } else if (platform.equals(DeviceUtils.Channel.CHANNEL_OPPO.getChannelKey())) {
            channel = DeviceUtils.Channel.CHANNEL_OPPO;
        } else if (platform.equals(DeviceUtils.Channel.CHANNEL_XIAOMI.getChannelKey())) {
            channel = DeviceUtils.Channel.CHANNEL_XIAOMI;
        }
    }

    /**
     * 标签点击
     */
    class ItemClickListener implements View.OnClickListener {

        /**
         * The adapter position taken when the row was bound; each branch below uses it to index
         * the list that matches the current mode.
         */
        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The branch is chosen by the mode at tap time, so the same row position means a menu
            // item, an environment, a tag, a type, an entry, a channel or a search hit depending
            // on the page.
            if (mode == MODE_MENU) {
                // 菜单项点击
                switch (HideFunctionDialogFragment.MAIN_MENU_ITEMS.get(position)) {
                    case ENV_SWITCH_LABEL:
                        mode = MODE_ENVIRONMENT;
                        adapter.notifyDataSetChanged();
                        break;
                    case CHANNEL_SWITCH_LABEL:
                        mode = MODE_CHANNEL;
                        adapter.notifyDataSetChanged();
                        break;
                    case VIEW_LOG_LABEL:
                        // mode is set before refreshLogData because that method switches on mode;
                        // here it loads the tag list that getItemCount reads.
                        mode = MODE_LOG_TAGS;
                        // 刷新列表
                        refreshLogData();
                        // 更新列表适配器
                        adapter.notifyDataSetChanged();
                        break;
                    case CLEAR_LOG_LABEL:
                        // Clearing stays on the menu page; the list refresh, if any, comes through
                        // the onLogChanged callback.
                        logCache.clearLogs();
                        ToastUtils.show(activity, "已清除");
                        break;
                    case PARAM_DISPLAY_LABEL:
                        mode = MODE_PARAMS;
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                }
            } else if (mode == MODE_ENVIRONMENT) {
                showEnvironmentSwitchDialog(position);
            } else if (mode == MODE_LOG_TAGS) {
                // The mode changes first so that refreshLogData loads tag types. When position is
                // past the end of tags, selectedTag keeps its previous value, and the types of the
                // earlier tag are shown again.
                mode = MODE_LOG_TYPES;
                // 异常情况，过滤处理
                if (tags.size() > position) {
                    selectedTag = tags.get(position);
                }
                // 刷新列表
                refreshLogData();
                // 更新列表适配器
                adapter.notifyDataSetChanged();
            } else if (mode == MODE_LOG_TYPES) {
                mode = MODE_LOG_ENTRIES;
                // Entries are loaded for the chosen type, and the list jumps to its last row so
                // the newest entries come first into view.
                selectedTagType = tagTypes.get(position);
                // 刷新列表
                refreshLogData();
                // 更新列表适配器
                adapter.notifyDataSetChanged();
                // 滚动到列表底部
                recyclerView.scrollToPosition(logInfos.size() - 1);
            } else if (mode == MODE_LOG_ENTRIES) {
                // 切换模式
                mode = MODE_LOG_DETAIL;
                // 根据关键字分割日志内容
                logTextView.setText("");
                // Both the visible text and logDetailText are reset first, so an entry without a
                // response body never shows the body of the entry viewed before it.
                logDetailText = "";
                // This uses the JSON form of the entry's lines, while the list rows use
                // mapLogInfo, so the detail page can show a body that the rows strip out.
                for (String message : logInfos.get(position).mapLogInfoByJson()) {
                    if (message.contains("ResponseBody : ")) {
                        // Everything after the first marker is the response body shown on the
                        // detail page. For example, "Url : /a ResponseBody : {"x":1}" gives
                        // {"x":1}. If several messages hold the marker, the last one wins. If none
                        // does, the detail page is left empty.
                        String json = message.split("ResponseBody : ", 2)[1];
                        logTextView.setText(json);
                        logDetailText = json;
                    }
                }
            } else if (mode == MODE_CHANNEL) {
                showChannelSwitchDialog(position);
            } else if (mode == MODE_SEARCH) {
                // A search hit is a tag type, so tapping it opens that type's entries directly;
                // mode is set before refreshLogData so the entries are loaded.
                mode = MODE_LOG_ENTRIES;
                selectedTagType = searchResults.get(position);
                refreshLogData();
                adapter.notifyDataSetChanged();
            }
            // Runs after every branch so the list and the detail pane always match the mode that
            // was just set.
            updateVisibility();
        }
    }

    /**
     * 显示环境切换对话框
     * <p>
     * 确定后清除数据库、图片缓存、音乐缓存、cookie 及保存的配置，退出账号，
     * 保存当前渠道与所选环境，然后重启 App
     */
    private void showEnvironmentSwitchDialog(int position) {
        // position indexes ENVIRONMENT_NAMES, so row 0 is production and row 1 is test, the same
        // order the adapter shows.
        String env = ENVIRONMENT_NAMES.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("是否切换到" + env);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1.清除 DB 数据
                GenericDao<Object> dao = new GenericDao<>(Object.class);
                // Steps 1 to 6 wipe local state. Both preference stores are cleared before the
                // channel and environment are written back in steps after them, so those two
                // values are the only settings that outlive the wipe.
                dao.clearAllTables();
                // 2.清除图片缓存
                ImageManager.clearCache();
                // 3.清除音乐播放缓存
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The music cache file lives in external cache storage, so it is deleted only
                    // while that storage is mounted.
                    String mediaCachePath = activity.getExternalCacheDir() + File.separator + "musicCache" +
                            ".txt";
                    FileUtils.deleteFile(mediaCachePath);
                }
                // 4.清除 cookie
                CookieHelper.clearCookies();
                // 5.清除 SharedPreferences 保存的数据
                AppPrefs.getInstance().clear();
                SecurePrefs.clear();
                // 6.退出账号
                AccountManager.getInstance().logout().subscribe(new Observer<ApiResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResult response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                // 保存当前渠道
                switch (channel) {
                    case CHANNEL_APP_TEST:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_APP_TEST.getChannelKey());
                        break;
                    case CHANNEL_HUAWEI:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_HUAWEI.getChannelKey());
                        break;
                    case CHANNEL_OPPO:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_OPPO.getChannelKey());
                        break;
                    case CHANNEL_XIAOMI:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_XIAOMI.getChannelKey());
                        break;
                    default:
                }
                // 7.保存切换环境标志
                switch (env) {
                    case TEST_ENV:
                        AppPrefs.getInstance().saveEnvironment(1);
                        break;
                    case PRODUCTION_ENV:
                        AppPrefs.getInstance().saveEnvironment(0);
                        break;
                    default:
                }
                // 8.关闭对话框
                dialog.dismiss();
                try {
                    // Blocks the UI thread for 300 ms after dismissing, before the restart; an
                    // interrupt only prints its trace and the restart still goes ahead.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 9. 重启 App
                ActivityStackManager.getInstance().restartApp(activity);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示渠道切换对话框
     * <p>
     * 确定后清除数据库、图片缓存、音乐缓存、cookie 及保存的配置，退出账号，
     * 保存所选渠道与当前环境，然后重启 App
     */
    private void showChannelSwitchDialog(int position) {
        // This local channel hides the field of the same name inside the listener below, so the
        // chosen channel is saved while the environment comes from the field holding the current
        // one.
        DeviceUtils.Channel channel = CHANNELS.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("是否切换到" + channel.getChannelName());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 1.清除 DB 数据
                GenericDao<Object> dao = new GenericDao<>(Object.class);
                // Same wipe as the environment switch. Here the preferences are cleared before the
                // chosen channel and the current environment are written back.
                dao.clearAllTables();
                // 2.清除图片缓存
                ImageManager.clearCache();
                // 3.清除音乐播放缓存
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String mediaCachePath = activity.getExternalCacheDir() + File.separator + "musicCache" +
                            ".txt";
                    FileUtils.deleteFile(mediaCachePath);
                }
                // 4.清除 cookie
                CookieHelper.clearCookies();
                // 5.清除 SharedPreferences 保存的数据
                AppPrefs.getInstance().clear();
                SecurePrefs.clear();
                // 6.退出账号
                AccountManager.getInstance().logout().subscribe(new Observer<ApiResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ApiResult apiResult) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                // 保存所选渠道
                switch (channel) {
                    case CHANNEL_APP_TEST:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_APP_TEST.getChannelKey());
                        break;
                    case CHANNEL_HUAWEI:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_HUAWEI.getChannelKey());
                        break;
                    case CHANNEL_OPPO:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_OPPO.getChannelKey());
                        break;
                    case CHANNEL_XIAOMI:
                        SecurePrefs.put("TestChannel", DeviceUtils.Channel.CHANNEL_XIAOMI.getChannelKey());
                        break;
                    default:
                }
                // 7.保存切换环境标志
                switch (environment) {
                    case TEST_ENV:
                        AppPrefs.getInstance().saveEnvironment(1);
                        break;
                    case PRODUCTION_ENV:
                        AppPrefs.getInstance().saveEnvironment(0);
                        break;
                    default:
                }
                // 8.关闭对话框
                dialog.dismiss();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 9. 重启 App
                ActivityStackManager.getInstance().restartApp(activity);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 设置对话框样式并获取日志缓存
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the dialog window style.
        setStyle(STYLE_NO_TITLE, R.style.share_ad_dialog_WindowStyle);
        // The cache is the static panel owned by LogFloatWindowManager; onDestroy checks it for
        // null before releasing the listener.
        logCache = LogFloatWindowManager.logPanel;
    }

    /**
     * 创建对话框布局
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载对应布局
        View view = inflater.inflate(R.layout.dialog_hide_function, container);
        // 注册接口
        registerLogListener();
        // 加载环境数据
        loadEnvironment();
        // 加载渠道数据
        loadChannel();
        // 绑定控件
        bindViews(view);
        // Views are bound after the environment and channel are loaded, so the first bind of the
        // checkbox rows already sees the saved values.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logCache != null) {
            // Unregisters this fragment so the cache stops calling onLogChanged once the fragment
            // is destroyed.
            logCache.releaseListener();
        }
    }

    /**
     * 对话框铺满屏幕并居中
     */
    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to the display's pixel size and centres it, so the dialog covers the
        // whole screen on each start.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = metrics.widthPixels;
        attributes.height = metrics.heightPixels;
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    /**
     * 获取输入法服务
     */
    private void openInputMethod() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    /**
     * 绑定相关控件
     */
    private void bindViews(View rootView) {
        // 搜索提示
        searchTipsView = rootView.findViewById(R.id.dialog_hide_function_search_tips);
        // 按钮容器
        searchButtonContainer = rootView.findViewById(R.id.dialog_hide_function_container_search_button);
        // 上一条
        searchLastView = rootView.findViewById(R.id.dialog_hide_function_search_last);
        // 下一条
        searchNextView = rootView.findViewById(R.id.dialog_hide_function_search_next);
        // 复制
        copyView = rootView.findViewById(R.id.dialog_hide_function_copy);
        // 列表
        recyclerView = rootView.findViewById(R.id.dialog_hide_function_recyclerView);
        // 日志内容容器
        logScrollView = rootView.findViewById(R.id.dialog_hide_function_scrollview_log);
        // 日志内容
        logTextView = rootView.findViewById(R.id.dialog_hide_function_textview_log);

        // 绑定事件
        searchLastView.setOnClickListener(this);
        searchNextView.setOnClickListener(this);
        copyView.setOnClickListener(this);

        // The log text scrolls on its own and does not wrap, so long single-line JSON bodies
        // scroll sideways.
        logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        logTextView.setHorizontallyScrolling(true);
        logTextView.setOnClickListener(this);

        // 列表适配器
        adapter = new LogAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter is created here, after the lists and mode it reads have their initial
        // values.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // 监听 back 键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    switch (mode) {
                        case MODE_MENU:
                            dismiss();
                            break;
                        case MODE_LOG_TAGS:
                        case MODE_ENVIRONMENT:
                        case MODE_CHANNEL:
                        case MODE_PARAMS:
                            // 设置状态
                            mode = MODE_MENU;
                            // 更新列表适配器
                            adapter.notifyDataSetChanged();
                            break;
                        case MODE_LOG_TYPES:
                            // 设置状态
                            mode = MODE_LOG_TAGS;
                            // 刷新列表
                            refreshLogData();
                            // 更新列表适配器
                            adapter.notifyDataSetChanged();
                            break;
                        case MODE_LOG_ENTRIES:
                            // 设置状态
                            mode = MODE_LOG_TYPES;
                            // 刷新列表
                            refreshLogData();
                            // 更新列表适配器
                            adapter.notifyDataSetChanged();
                            // 滚动到列表顶部
                            recyclerView.scrollToPosition(0);
                            break;
                        case MODE_LOG_DETAIL:
                            // 清空搜索提示
                            searchTipsView.setText("");
                            // 滚动到顶部
                            logScrollView.scrollTo(0, 0);
                            // 滚动到列表底部
                            recyclerView.scrollToPosition(logInfos.size() - 1);
                            // 设置状态
                            mode = MODE_LOG_ENTRIES;
                            // 刷新列表
                            refreshLogData();
                            // 更新列表适配器
                            adapter.notifyDataSetChanged();
                            break;
                        case MODE_SEARCH:
                            // 设置状态
                            mode = MODE_LOG_TYPES;
                            // 刷新列表
                            refreshLogData();
                            // 更新列表适配器
                            adapter.notifyDataSetChanged();
                            break;
                        default:
                    }
                    // Keeps the list and detail pane in step with the new mode before the press is
                    // consumed.
                    updateVisibility();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 列表适配器
     */
    class LogAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Each mode reads a different list, and the detail page has no rows. A mode that no
            // case covers yields 0 rows.
            switch (mode) {
                case MODE_MENU:
                    return HideFunctionDialogFragment.MAIN_MENU_ITEMS.size();
                case MODE_ENVIRONMENT:
                    return HideFunctionDialogFragment.ENVIRONMENT_NAMES.size();
                case MODE_LOG_TAGS:
                    return tags.size();
                case MODE_LOG_TYPES:
                    return tagTypes.size();
                case MODE_LOG_ENTRIES:
                    return logInfos.size();
                case MODE_LOG_DETAIL:
                    return 0;
                case MODE_CHANNEL:
                    return HideFunctionDialogFragment.CHANNELS.size();
                case MODE_PARAMS:
                    return HideFunctionDialogFragment.DEVICE_INFO.size();
                case MODE_SEARCH:
                    return searchResults.size();
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without a parent.
            return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_log_select, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // 条目类型
            final ItemViewHolder vh = (ItemViewHolder) holder;
            // 布局参数
            ViewGroup.LayoutParams labelParams = vh.labelText.getLayoutParams();
            // 初始化按钮
            vh.checkBox.setVisibility(View.GONE);
            vh.copyButton.setVisibility(View.GONE);
            // 根据状态设置数据
            switch (mode) {
                case MODE_MENU:
                    // 设置布局参数
                    labelParams.height = 150;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(false);

                    vh.labelText.setText(MAIN_MENU_ITEMS.get(position));
                    vh.labelText.setOnClickListener(new ItemClickListener(position));
                    break;
                case MODE_ENVIRONMENT:
                    // 设置布局参数
                    labelParams.height = 150;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(false);

                    vh.labelText.setText(HideFunctionDialogFragment.ENVIRONMENT_NAMES.get(position));
                    vh.checkBox.setVisibility(View.VISIBLE);
                    vh.labelText.setOnClickListener(new ItemClickListener(position));
                    // The radio button is checked on the row whose name equals the environment
                    // loaded from preferences.
                    if (HideFunctionDialogFragment.ENVIRONMENT_NAMES.get(position).equals(environment)) {
                        vh.checkBox.setChecked(true);
                    } else {
                        vh.checkBox.setChecked(false);
                    }
                    break;
                case MODE_LOG_TAGS:
                    // 设置布局参数
                    labelParams.height = 150;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(false);

                    // The row text is read from logCache.getTags() while the row count uses the
                    // tags field; both come from the same cache method.
                    vh.labelText.setText(logCache.getTags().get(position));
                    vh.labelText.setOnClickListener(new ItemClickListener(position));
                    break;
                case MODE_LOG_TYPES:
                    // 设置布局参数
                    labelParams.height = 150;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(false);

                    vh.labelText.setText(tagTypes.get(position));
                    vh.labelText.setOnClickListener(new ItemClickListener(position));
                    break;
                case MODE_LOG_ENTRIES:
                    // 设置布局参数
                    labelParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(true);
                    vh.labelText.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // 设置数据
                    StringBuilder messageBuilder = new StringBuilder();
                    // Each line of the entry is kept up to the first "ResponseBody : " marker. For
                    // example, "Url : /a ResponseBody : {...}" becomes "Url : /a ". The lines are
                    // joined with the line separator and the result is trimmed.
                    for (String message : logInfos.get(position).mapLogInfo()) {
                        // 去除响应报文
                        if (message.contains("ResponseBody : ")) {
                            String json = message.split("ResponseBody : ")[0];
                            message = json;
                        }
                        messageBuilder.append(message);
                        messageBuilder.append(CommonConstants.LINE_SEPARATOR);
                    }
                    SpannableString spannableString = new SpannableString(messageBuilder.toString().trim());
                    // 高亮时间标记
                    Matcher matcher = Pattern.compile("Time:", Pattern.CASE_INSENSITIVE).matcher(spannableString);
                    while (matcher.find()) {
                        BackgroundColorSpan span = new BackgroundColorSpan(Color.RED);
                        spannableString.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    vh.labelText.setText(spannableString);
                    vh.labelText.setOnClickListener(new ItemClickListener(position));


                    vh.copyButton.setVisibility(View.VISIBLE);
                    // Copies the text the row displays, with response bodies already removed; the
                    // full body is copied from the detail page instead.
                    vh.copyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            clipboardManager.setText(vh.labelText.getText());
                            ToastUtils.show(activity, "已保存进系统剪贴板");
                        }
                    });
                    break;
                case MODE_CHANNEL:
                    // 设置布局参数
                    labelParams.height = 150;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(false);

                    vh.labelText.setText(HideFunctionDialogFragment.CHANNELS.get(position).getChannelName());
                    vh.checkBox.setVisibility(View.VISIBLE);
                    vh.labelText.setOnClickListener(new ItemClickListener(position));
                    // The radio button is checked on the row whose channel equals the one loaded
                    // by loadChannel.
                    if (HideFunctionDialogFragment.CHANNELS.get(position).equals(HideFunctionDialogFragment.this.channel)) {
                        vh.checkBox.setChecked(true);
                    } else {
                        vh.checkBox.setChecked(false);
                    }
                    break;
                case MODE_PARAMS:
                    // 设置布局参数
                    labelParams.height = 150;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(false);

                    vh.labelText.setText(DEVICE_INFO.get(position));
                    vh.labelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The handler captures position, which is why the lint check on
                            // position is suppressed on the method; it copies that row's
                            // device-info text.
                            AppUtils.copyToClipboard(DEVICE_INFO.get(position));
                            ToastHelper.show("已复制到粘贴板");
                        }
                    });
                    break;
                case MODE_SEARCH:
                    // 设置布局参数
                    labelParams.height = 150;
                    vh.labelText.setLayoutParams(labelParams);
                    vh.labelText.setHorizontallyScrolling(false);

                    vh.labelText.setText(searchResults.get(position));
                    vh.labelText.setOnClickListener(new ItemClickListener(position));
                    break;
                default:
            }
        }

        /**
         * 标签项
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            ViewGroup container;

            TextView labelText;

            RadioButton checkBox;

            TextView copyButton;

            /**
             * Looks up the label, radio button, copy button and container once per holder, so
             * binds reuse the references.
             */
            public ItemViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.item_log_select_container);
                labelText = itemView.findViewById(R.id.item_log_select_textview);
                checkBox = itemView.findViewById(R.id.item_environment_switch_checkbox);
                copyButton = itemView.findViewById(R.id.item_log_select_copy);
            }
        }
    }

    /**
     * 日志数据变化回调
     */
    @Override
    public void onLogChanged() {
        // 重新获取日志数据
        refreshLogData();
        // 刷新列表
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新日志数据
     */
    private void refreshLogData() {
        // Only the three log pages load data here; other modes keep their lists. An empty
        // selection leaves the previous list in place, and the map value for the tag is cast to
        // ArrayList.
        switch (mode) {
            case MODE_LOG_TAGS:
                tags = logCache.getTags();
                break;
            case MODE_LOG_TYPES:
                if (!TextUtils.isEmpty(selectedTag)) {
                    tagTypes = (ArrayList<String>) logCache.getTagTypes().get(selectedTag);
                }
                break;
            case MODE_LOG_ENTRIES:
                if (!TextUtils.isEmpty(selectedTagType)) {
                    logInfos = logCache.getLogsByType(selectedTagType);
                }
                break;
            default:
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Tapping the log text looks up the input method service. The copy button puts the whole
        // detail text on the clipboard, response body included.
        switch (v.getId()) {
            case R.id.dialog_hide_function_textview_log:
                openInputMethod();
                break;
            // 复制
            case R.id.dialog_hide_function_copy:
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                clipboardManager.setText(logTextView.getText());
                ToastUtils.show(activity, "已保存进系统剪贴板");
                break;
            default:
        }
    }

    /**
     * 主菜单、环境、渠道、参数列表
     */
    private static ArrayList<String> MAIN_MENU_ITEMS = new ArrayList<>();
    private static ArrayList<String> ENVIRONMENT_NAMES = new ArrayList<>();
    private static ArrayList<DeviceUtils.Channel> CHANNELS = new ArrayList<>();
    private static ArrayList<String> DEVICE_INFO = new ArrayList<>();

    /**
     * Both the menu rows and the click switch use these labels, so renaming one constant changes
     * the row text and its match together.
     */
    private static final String ENV_SWITCH_LABEL = "环境切换";
    private static final String CHANNEL_SWITCH_LABEL = "渠道切换";
    private static final String VIEW_LOG_LABEL = "查看日志信息";
    private static final String CLEAR_LOG_LABEL = "清除日志";
    private static final String PARAM_DISPLAY_LABEL = "参数展示";
    private static final String DIALOG_TEST_LABEL = "弹框测试";

    static {
        // 初始化主菜单子项
        MAIN_MENU_ITEMS.add(ENV_SWITCH_LABEL);
        MAIN_MENU_ITEMS.add(CHANNEL_SWITCH_LABEL);
        MAIN_MENU_ITEMS.add(VIEW_LOG_LABEL);
        MAIN_MENU_ITEMS.add(CLEAR_LOG_LABEL);
        MAIN_MENU_ITEMS.add(PARAM_DISPLAY_LABEL);
        MAIN_MENU_ITEMS.add(DIALOG_TEST_LABEL);

        // 初始化环境子项
        ENVIRONMENT_NAMES.add(PRODUCTION_ENV);
        ENVIRONMENT_NAMES.add(TEST_ENV);

        // Channel rows appear in this order, and showChannelSwitchDialog takes the chosen channel
        // by the same position.
        CHANNELS.add(DeviceUtils.Channel.CHANNEL_APP_TEST);
        CHANNELS.add(DeviceUtils.Channel.CHANNEL_HUAWEI);
        CHANNELS.add(DeviceUtils.Channel.CHANNEL_OPPO);
        CHANNELS.add(DeviceUtils.Channel.CHANNEL_XIAOMI);

        // The device id is read once, when the class is initialised, with an empty default; a
        // later change to the stored id is not shown until the process restarts.
        DEVICE_INFO.add("deviceId： " + GlobalDataUtils.getString("device_id", ""));
    }
}
