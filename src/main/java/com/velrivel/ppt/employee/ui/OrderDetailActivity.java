/*
 * Shows one order task and lets the user finish it by uploading a photo. onCreate reads the task
 * from the intent, and initView then uses its order type ("send", "pickup" or "goods") to set the
 * title, the icon, the hidden sections and the upload type. On every resume, load fetches the
 * order again by its number, replaces mTaskVo with the server copy and calls updateTask to fill
 * the fields. onUpload opens an image picker. onActivityResult uploads the chosen file, and
 * doFinish reports the returned path to the order service, closing the screen when the server
 * reports success.
 */
package com.velrivel.ppt.employee.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrivel.ppt.employee.R;
import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.OrderService;
import com.velrivel.ppt.employee.service.SystemService;
import com.velrivel.ppt.employee.vo.GoodsVO;
import com.velrivel.ppt.employee.vo.Response;
import com.velrivel.ppt.employee.vo.TaskVO;
import com.velrivel.ppt.employee.vo.UserVO;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

import org.ellalix.android.library.cache.image.ImageLoader;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.ellalix.android.library.util.ImageUtil;
import org.ellalix.android.library.util.StringUtil;

/**
 * 订单详情
 * 
 * <pre>
 * 文件:OrderDetailActivity.java 类别:Activity
 * </pre>
 * 
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key: createIntent stores the task under it and onCreate reads it back, so both
     * must use this same key.
     */
    private static final String EXTRA_TASK = "taskVO";

    /**
     * Remote proxy for the order detail and finish calls, built from the shared server URL.
     */
    private final OrderService mOrderService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(OrderService.class);
    /**
     * Proxy used only for the photo upload in onActivityResult.
     */
    private final SystemService mSystemService = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(SystemService.class);

    private TextView mServiceTitle;
    private ImageView mIvImg2 = null;
    private TextView mTvRecipients;
    private TextView mTvReceivePhone;
    private TextView mTvReceiveAddress;
    private TextView mTvPickup;
    private TextView mTvPickupPhone;
    private TextView mTvPickupAddress;
    private TextView mTvOrderDeliveryName;
    private TextView mTvOrderDeliveryPhone;
    private TextView mTvOrderDeliverySay;
    private TextView mOrderNo;
    private TextView mOrderDate;
    private TextView mTvPayType;
    private TextView mTvOrderExpress;
    private TextView mTvWeight;
    private TextView mTvOrderExpressPrice;
    private TextView mTvSendPrice;
    private TextView mTvCoupon;
    private TextView mTvDifferences;
    private TextView mTvPay;

    private View lyDeliveryName;
    private View lyDeliveryPhone;
    private View lyDeliverySay;
    private View lyGoods;
    private View ryPickup;
    private View lyDelivery;
    private View lyWeight;
    private View lyExpress;
    private Button mBtnUpload;
    private View pickupLy;
    private View rlDifferences;
    private View rlSendPay;
    private ViewGroup llGoods;

    /**
     * Task on screen. It starts as the serialized copy from the intent and is replaced by the
     * parsed server response each time load succeeds.
     */
    private TaskVO mTaskVo = null;
    private UserVO mUserVo = null;
    /**
     * Upload type code set in initView from the order type and passed unchanged to uploadPhoto. It
     * stays null for any order type other than the three handled there.
     */
    private String mType = null;

    /**
     * Money format with two decimals and at least one integer digit, e.g. 3.5 becomes "3.50" and
     * 0.256 becomes "0.26".
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private TextView mtvTotalPay;

    /**
     * Fetches the order by the current task's number. On success it swaps in the new task and
     * refreshes the views. On a business failure it toasts the server "msg", and on a network
     * failure it shows the generic error.
     */
    private void load() {
        showLoadingDialog();
        mOrderService.detail(mTaskVo.getOrderNo(), new HttpResult() {

            @Override
            public void success(String content) {
                // The dialog is hidden before parsing, so it closes whatever the response says.
                hideLoadingDialog();
                Response response = Response.parse(content);
                if (response.isSuccess()) {
                    // The task is parsed from the whole response body, not from a sub-field.
                    mTaskVo = TaskVO.parse(content);
                    updateTask();
                } else {
                    String msg = (String) Response.getObject("msg", content);
                    toast(msg);
                }

            }

            @Override
            public void fail(Exception e, String content) {
                toastErrorNetwork();
                hideLoadingDialog();
            }
        });
    }

    /**
     * Fills the views from mTaskVo. Each branch reads its own sub-object (send, pickup, or recv
     * plus goods list), so the one matching the order type must be present. Any other type fills
     * only the shared fields further down.
     */
    private void updateTask() {
        String deliverySay = "";
        if (mTaskVo.getOrderType().equals("send")) {
            mTvRecipients.setText(mTaskVo.getSendVO().getReceivePerson());
            mTvReceivePhone.setText(mTaskVo.getSendVO().getReceiveMobile());
            mTvReceiveAddress.setText(mTaskVo.getSendVO().getReceiveAddress());
            mTvPickup.setText(mTaskVo.getSendVO().getSendPerson());
            mTvPickupPhone.setText(mTaskVo.getSendVO().getSendMobile());
            mTvPickupAddress.setText(mTaskVo.getSendVO().getSendAddress());
            mTvOrderExpress.setText(mTaskVo.getSendVO().getExpress());
            // The weight gets a "kg" suffix, e.g. 2.5 is shown as "2.5kg".
            mTvWeight.setText(mTaskVo.getSendVO().getWeight() + "kg");
            mTvDifferences.setText("¥" + df.format(mTaskVo.getSendVO().getExtra()));
            mTvSendPrice.setText("¥" + df.format(mTaskVo.getSendVO().getCost()));
            deliverySay = mTaskVo.getSendVO().getRemark();
        } else if (mTaskVo.getOrderType().equals("pickup")) {
            mTvRecipients.setText(mTaskVo.getPickupVO().getReceivePerson());
            mTvReceivePhone.setText(mTaskVo.getPickupVO().getReceiveMobile());
            mTvReceiveAddress.setText(mTaskVo.getPickupVO().getReceiveAddress());
            // Pickup orders have no sender person or phone, so those fields are blanked and only
            // the pickup address is shown.
            mTvPickup.setText("");
            mTvPickupPhone.setText("");
            mTvPickupAddress.setText(mTaskVo.getPickupVO().getPickupAddress());
            mTvOrderExpress.setText(mTaskVo.getPickupVO().getExpress());
            mTvWeight.setText(mTaskVo.getPickupVO().getWeight() + "kg");
            mTvDifferences.setText("¥" + df.format(mTaskVo.getPickupVO().getExtra()));
            mTvSendPrice.setText("¥" + df.format(mTaskVo.getPickupVO().getCost()));

            deliverySay = mTaskVo.getPickupVO().getRemark();
        } else if (mTaskVo.getOrderType().equals("goods")) {
            // The address pieces are joined with no separator, in province, city, area, street
            // order.
            String address = mTaskVo.getRecvVO().getProvince() +
                    mTaskVo.getRecvVO().getCity() +
                    mTaskVo.getRecvVO().getArea() +
                    mTaskVo.getRecvVO().getAddress();

            // Goods orders drop the extra-charge, remark and send-price rows. Hiding lyDeliverySay
            // here also counts toward collapsing the whole delivery block below.
            rlDifferences.setVisibility(View.GONE);
            lyDeliverySay.setVisibility(View.GONE);
            rlSendPay.setVisibility(View.GONE);

            mTvRecipients.setText(mTaskVo.getRecvVO().getReceName());
            mTvReceivePhone.setText(mTaskVo.getRecvVO().getMobile());
            mTvReceiveAddress.setText(address);
            mTvPickup.setText("");
            mTvPickupPhone.setText("");
            mTvPickupAddress.setText("");
            // The weight text comes from a string resource, not from the order. For goods orders
            // initView hides the weight row anyway.
            mTvWeight.setText(getString(R.string.tv_order_weight) + "kg");

            List<GoodsVO> goodsList = mTaskVo.getGoodsList();

            // An empty list hides the container. Otherwise the rows are rebuilt from scratch, so
            // repeated loads on each resume do not append duplicates.
            if (!goodsList.isEmpty()) {
                llGoods.removeAllViews();
                int size = goodsList.size();
                for (int i = 0; i < size; i++) {
                    // (i + 1) == size is true only for the last item, e.g. with size 3 only i = 2
                    // passes true, so only that row loses its divider.
                    llGoods.addView(createGoodsView((i + 1) == size, goodsList.get(i)));
                }

            } else {
                llGoods.setVisibility(View.GONE);
            }
        }

        // The name counts as missing when it is empty or the literal text "null". Once the row is
        // hidden, nothing in this class shows it again on later loads.
        if (StringUtil.isEmpty(mTaskVo.getEmployeeName()) || mTaskVo.getEmployeeName().equals("null")) {
            lyDeliveryName.setVisibility(View.GONE);
        } else {
            mTvOrderDeliveryName.setText(mTaskVo.getEmployeeName());
        }

        if (StringUtil.isEmpty(mTaskVo.getEmployeeMobile()) || mTaskVo.getEmployeeMobile().equals("null")) {
            lyDeliveryPhone.setVisibility(View.GONE);
        } else {
            mTvOrderDeliveryPhone.setText(mTaskVo.getEmployeeMobile());
        }

        // deliverySay stays "" for goods and for unknown types, so the remark row is hidden for
        // them.
        if (!StringUtil.isEmpty(deliverySay)) {
            mTvOrderDeliverySay.setText(deliverySay);
        } else {
            lyDeliverySay.setVisibility(View.GONE);
        }

        // 配送信息
        if (lyDeliveryName.getVisibility() == View.GONE
                && lyDeliveryPhone.getVisibility() == View.GONE
                && lyDeliverySay.getVisibility() == View.GONE) {
            // The whole delivery section is hidden only when all three of its rows are hidden.
            lyDelivery.setVisibility(View.GONE);
        }

        mOrderNo.setText(mTaskVo.getOrderNo());
        mOrderDate.setText(mTaskVo.getOrderTime());
        // The pay type and the express price come from fixed string resources, not from the order.
        mTvPayType.setText(getString(R.string.tv_order_pay_type));
        mTvOrderExpressPrice.setText("¥" + getString(R.string.tv_order_express_price));
        mTvCoupon.setText("¥" + df.format(mTaskVo.getDiscount()));
        // The total is not passed through df, so it shows the value's default string form instead
        // of two fixed decimals.
        mTvPay.setText("¥" + String.valueOf(mTaskVo.getTotalAmount()));
        // The bottom total copies the text just set, so both totals always match.
        mtvTotalPay.setText(mTvPay.getText());
    }

    /**
     * Binds every view and loads the current user, whose token and account doFinish needs. It then
     * applies the parts of the layout that do not change between loads. It reads mTaskVo, so
     * onCreate must set the task before calling it.
     */
    private void initView() {
        mUserVo = UserVO.getUser(this);
        lyDeliveryName = findViewById(R.id.lyDeliveryName);
        lyDeliveryPhone = findViewById(R.id.lyDeliveryPhone);
        lyDeliverySay = findViewById(R.id.lyDeliverySay);
        mtvTotalPay = (TextView) findViewById(R.id.tvTotalPay);


        lyGoods = findViewById(R.id.lyGoods);
        ryPickup = findViewById(R.id.ryPickup);
        lyDelivery = findViewById(R.id.lyDelivery);
        lyWeight = findViewById(R.id.lyWeight);
        lyExpress = findViewById(R.id.lyExpress);


        mBtnUpload = (Button) findViewById(R.id.btnUpload);
        pickupLy = findViewById(R.id.pickup_ly);

        rlDifferences = findViewById(R.id.rlDifferences);
        rlSendPay = findViewById(R.id.rlSendPay);

        llGoods = (ViewGroup) findViewById(R.id.llGoods);
        mServiceTitle = (TextView) findViewById(R.id.service_title);
        mTvRecipients = (TextView) findViewById(R.id.tvRecipients);
        mTvReceivePhone = (TextView) findViewById(R.id.tvReceivePhone);
        mTvReceiveAddress = (TextView) findViewById(R.id.tvReceiveAddress);
        mIvImg2 = (ImageView) findViewById(R.id.ivImg2);
        mTvPickup = (TextView) findViewById(R.id.tvPickup);
        mTvPickupPhone = (TextView) findViewById(R.id.tvPickupPhone);
        mTvPickupAddress = (TextView) findViewById(R.id.tvPickupAddress);
        mTvOrderDeliveryName = (TextView) findViewById(R.id.tvOrderDeliveryName);
        mTvOrderDeliveryPhone = (TextView) findViewById(R.id.tvOrderDeliveryPhone);
        mTvOrderDeliverySay = (TextView) findViewById(R.id.tvOrderDeliverySay);
        mOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        mOrderDate = (TextView) findViewById(R.id.tvOrderDate);
        mTvPayType = (TextView) findViewById(R.id.tvPayType);
        mTvOrderExpress = (TextView) findViewById(R.id.tvOrderExpress);
        mTvWeight = (TextView) findViewById(R.id.tvWeight);
        mTvOrderExpressPrice = (TextView) findViewById(R.id.tvOrderExpressPrice);
        mTvSendPrice = (TextView) findViewById(R.id.tvSendPrice);
        mTvCoupon = (TextView) findViewById(R.id.tvCoupon);
        mTvDifferences = (TextView) findViewById(R.id.tvDifferences);
        mTvPay = (TextView) findViewById(R.id.tvPay);


        // Order types are matched by exact, case-sensitive string, using the same three values as
        // updateTask.
        if (mTaskVo.getOrderType().equals("send")) {// 寄件
            mType = "jjmd";
            lyGoods.setVisibility(View.GONE);
            mServiceTitle.setText(getString(R.string.tv_order_send));
            mIvImg2.setImageResource(R.drawable.send1);
            setActionTitle("寄件订单详情");
        } else if (mTaskVo.getOrderType().equals("pickup")) { // 取件
            mType = "qjmd";
            lyGoods.setVisibility(View.GONE);
            mServiceTitle.setText(getString(R.string.tv_order_pick));
            mIvImg2.setImageResource(R.drawable.pick);
            lyExpress.setVisibility(View.GONE);
            ryPickup.setVisibility(View.GONE);
            setActionTitle("取件订单详情");
        } else if (mTaskVo.getOrderType().equals("goods")) { // 配送商品
            mType = "goods";
            lyGoods.setVisibility(View.VISIBLE);
            mServiceTitle.setText(getString(R.string.tv_order_recv));
            mTvPickup.setVisibility(View.GONE);
            mTvPickupPhone.setVisibility(View.GONE);
            mIvImg2.setImageResource(R.drawable.pick);
            pickupLy.setVisibility(View.GONE);
            lyExpress.setVisibility(View.GONE);
            lyWeight.setVisibility(View.GONE);
            setActionTitle("商品订单详情");
        }
        // The upload button is shown only when the handle status is exactly "1". The status must
        // be non-null here.
        mBtnUpload.setVisibility(mTaskVo.getHandleStatus().equals("1") ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates one goods row. The placeholder image is set first and the real image loads
     * asynchronously. When last is true, the bottom divider is hidden.
     */
    private View createGoodsView(boolean last, final GoodsVO goods) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_order_goods_list, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.ivGoodsImg);
        TextView name = (TextView) view.findViewById(R.id.tvGoodsName);
        TextView price = (TextView) view.findViewById(R.id.tvGoodsPrice);
        TextView num = (TextView) view.findViewById(R.id.tvGoodsNum);
        TextView spec = (TextView) view.findViewById(R.id.tvGoodsSpec);
        View line = view.findViewById(R.id.vGoodsLine);
        iv.setImageResource(R.drawable.explame_iv);
        if (!StringUtil.isEmpty(goods.getGoodsImg())) {
            // The URL is stored as the view's tag so the callback can check that the view still
            // wants this image before setting it.
            iv.setTag(goods.getGoodsImg());
            ImageLoader.getInstance(this).load(goods.getGoodsImg(), new ImageLoader.ImageLoaderCallback() {

                @Override
                public void loadedBitmap(String url, Bitmap bitmap) {
                    if (iv != null) {
                        String ivUrl = (String) iv.getTag();
                        // The bitmap is applied only when the tag is non-empty and equals the URL
                        // that was loaded.
                        if (!StringUtil.isEmpty(ivUrl) && ivUrl.equals(url)) {
                            iv.setImageBitmap(bitmap);
                        }
                    }
                }
            });
        }
        // The spec line is shown unless the spec type is empty or "默认", e.g. type "Size" with name
        // "L" shows "Size: L".
        if (!goods.getSpecType().equals("") && !goods.getSpecType().equals("默认")) {
            spec.setVisibility(View.VISIBLE);
            spec.setText(goods.getSpecType() + ": " + goods.getSpecName());
        } else {
            spec.setVisibility(View.GONE);
        }
        name.setText(goods.getGoodsName());
        price.setText(" ¥" + String.valueOf(goods.getGoodsPrice()));
        num.setText(" \u00D7 " + String.valueOf(goods.getGoodsNo()));
        if (last) {
            line.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The task must be read before initView, which reads its order type.
        mTaskVo = (TaskVO) getIntent().getSerializableExtra(EXTRA_TASK);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the image picker, so the screen
        // always shows the server's latest copy.
        load();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports the order as finished with the uploaded photo path, the user's token and account.
     * The server "msg" is toasted on every success callback, and the screen closes only when the
     * response is a success. This hides the loading dialog that onActivityResult opened.
     */
    protected void doFinish(String path) {
        mOrderService.finish(mUserVo.getToken(), mUserVo.getAccount(), mTaskVo.getOrderNo(), path, new HttpResult() {

            @Override
            public void success(String content) {
                hideLoadingDialog();
                String msg = (String) Response.getObject("msg", content);
                toast(msg);
                Response response = Response.parse(content);
                if (response.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void fail(Exception e, String content) {
                toastErrorNetwork();
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result proceeds. The content URI is resolved to a file path and uploaded with
        // mType. On success the returned "data" path goes to doFinish, so the loading dialog stays
        // up across both requests.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = ImageUtil.getImageAbsolutePath(this, uri);
            File file = new File(path);
            showLoadingDialog();
            mSystemService.uploadPhoto(mType, file, new HttpResult() {

                @Override
                public void success(String content) {
                    Response response = Response.parse(content);
                    if (response.isSuccess()) {
                        String path = (String) Response.getObject("data", content);
                        doFinish(path);
                    } else {
                        hideLoadingDialog();
                        String msg = (String) Response.getObject("msg", content);
                        toast(msg);
                    }
                }

                @Override
                public void fail(Exception e, String content) {
                    toastErrorNetwork();
                    hideLoadingDialog();
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the system content picker for any image type with request code 0; the chosen image
     * comes back through onActivityResult.
     */
    public void onUpload(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 0);
    }

    @Override
    public void backPressed() {
        finish();
    }

    /**
     * Builds the intent that carries the task. onCreate reads it with getSerializableExtra and
     * casts it, so TaskVO must travel as a Serializable.
     */
    public static Intent createIntent(TaskVO vo, Activity activity) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra(EXTRA_TASK, vo);
        return intent;
    }

}
