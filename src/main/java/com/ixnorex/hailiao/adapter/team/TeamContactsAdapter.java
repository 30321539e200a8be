/*
 * Binds team contact rows, each showing either an add icon or a circular avatar. For each item it
 * first looks up a stored contact with the same phone and falls back to the list item, then
 * normalises the avatar string, which holds a number before the first comma and optionally an
 * image URL after it. With the network open, getAvatarUrl asks the server for the URL, rewrites
 * the avatar string and saves or updates the stored contact. Offline, or when the request fails,
 * the saved URL or the numbered built-in avatar is loaded instead. The phone kept as a tag on the
 * head view lets the delayed paths skip views that now show another contact.
 */
package com.ixnorex.hailiao.adapter.team;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.main.CircleTransform;
import com.ixnorex.hailiao.bean.QueryUserInfoModel;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.netapi.ApiService;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.util.AvatarUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 团队 联系人适配器
 */

public class TeamContactsAdapter extends BaseQuickAdapter<Contact> {

    /**
     * Main-thread handler; the fallback paths in getAvatarUrl post setLocalAvatar through it so
     * the image view is touched on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TeamContactsAdapter() {
        // The adapter starts with no data list; rows are supplied by the caller.
        super(R.layout.listviewitem_team_contact, null);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Contact contactBean) {
        // The stored copy wins over the item passed in, so an avatar URL saved by getAvatarUrl
        // shows up on later binds of the same phone.
        Contact contact = ContactDao.getInstance().getContactByPhone(contactBean.getPhone());
        if (contact != null) {
            LogUtils.e("__convert_contact1 != null",String.valueOf(contact != null));
        } else {
            contact = contactBean;
        }

        final ImageView ivAddContact = baseViewHolder.getView(R.id.iv_team_contact_add);
        final ImageView ivHead = baseViewHolder.getView(R.id.iv_head);
        // Records which phone this head view is bound to now; isBoundTo compares against it when a
        // delayed result arrives, since a recycled row may by then show another contact.
        ivHead.setTag(R.id.iv_head, contact.getPhone());
        if (contact.isShowAdd()) {
            ivAddContact.setVisibility(View.VISIBLE);
            ivHead.setVisibility(View.GONE);
        } else {
            ivAddContact.setVisibility(View.GONE);
            ivHead.setVisibility(View.VISIBLE);
            if(contact.getAvartar() != null){
                // A null value or one without a comma is replaced by a random avatar number plus a
                // comma, e.g. "5,", so the later splits find a number in the first part. This
                // change is only in memory unless getAvatarUrl later saves the contact.
                if (!contact.getAvartar().contains(",")) {
                    contact.setAvartar(AvatarUtil.getRandomAvatar() + ",");
                }
            } else {
                contact.setAvartar(AvatarUtil.getRandomAvatar() + ",");
            }
            LogUtils.e("__convert_isOpenNetwork",String.valueOf(HailiaoMethod.isOpenNetwork(mContext)));
            LogUtils.e("__convert_getAvatar", contact.getAvartar());
            //有网加载图片
            if (HailiaoMethod.isOpenNetwork(mContext)) {
                getAvatarUrl(ivHead,contact);
            } else {
                //无网络，离线处理
                if (contact.getAvartar().contains("http")) {
                    // A value such as "3,<url>" splits into the number and the URL; if only one
                    // part remains, str stays empty.
                    String[] result = contact.getAvartar().split(",");
                    // The number is only logged in this branch; the image comes from the URL part.
                    int num = Integer.parseInt(result[0]);
                    String str = "";
                    if (result.length > 1) {
                        str = result[1];
                    }
                    LogUtils.e("__isOpenNetwork_false_num", String.valueOf(num));
                    LogUtils.e("__isOpenNetwork_false", "contains(http)");
                    LogUtils.e("__isOpenNetwork_false_getAvartar", contact.getAvartar());
                    Glide.with(mContext).load(str)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .transform(new CircleTransform(mContext))
                            .into(ivHead);
                } else {
                    // With no URL, e.g. "3,", split drops the trailing empty string and "3" picks
                    // the built-in avatar through AvatarUtil.getAvatarByNum, with head_portrait
                    // shown until it loads.
                    String[] result = contact.getAvartar().split(",");
                    int num = Integer.parseInt(result[0]);
                    LogUtils.e("__isOpenNetwork_false_num", String.valueOf(num));
                    LogUtils.e("__isOpenNetwork_contains(http)", "不contains(http)");
                    LogUtils.e("__isOpenNetwork_false_num", contact.getAvartar());
                    Glide.with(mContext).load(AvatarUtil.getAvatarByNum(num))
                            .transform(new CircleTransform(mContext))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.drawable.head_portrait).into(ivHead);
                }
            }
        }
    }

    /**
     * Builds a Retrofit client on each call and queries user info for the contact's phone with the
     * current user's token. Result code "000" with a non-empty result list counts as success;
     * every other response, and onFailure, falls back to setLocalAvatar posted on the main thread.
     */
    private void getAvatarUrl(final ImageView ivHead, final Contact contact){

        LogUtils.e("__getAvatarUrl","start");

        //创建一个Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //获取接口对象
        ApiService apiService = retrofit.create(ApiService.class);

        LogUtils.e("__getAvatarUrl_getPhone",contact.getPhone());
        LogUtils.e("__getAvatarUrl_getAvartar",contact.getAvartar());

        apiService.queryUserInfo(UserManager.getInstance().getToken(), contact.getPhone()).enqueue(new Callback<QueryUserInfoModel>() {
            @Override
            public void onResponse(Call<QueryUserInfoModel> call, Response<QueryUserInfoModel> response) {
                LogUtils.e("__getAvatarUrl","onResponse");
                QueryUserInfoModel queryUserInfoModel = response.body();
                if(queryUserInfoModel!=null && queryUserInfoModel.getResult_code()!=null && queryUserInfoModel.getResult_code().equals("000")){
                    if(queryUserInfoModel.getResult()!=null && queryUserInfoModel.getResult().size() > 0){
                        //后台获取头像url成功,通过Glide显示图片
                        String url = queryUserInfoModel.getResult().get(0).getAvatar();
                        // Keeps the avatar number and replaces whatever followed the comma with
                        // the server URL, e.g. "3," with URL U becomes "3,U"; this relies on
                        // convert having already put a comma-separated value in place.
                        String[] result = contact.getAvartar().split(",");
                        contact.setAvartar(result[0]+","+url);
                        int num = Integer.parseInt(result[0]);
                        LogUtils.e("__getAvatarUrl_后台获取头像url成功",url);
                        LogUtils.e("__getAvatarUrl_后台获取头像url成功",contact.getAvartar());
                        //回掉方法中设置返回值到控件中
                        if(contact != null && ivHead!=null && isBoundTo(ivHead, contact)){
                            Glide.with(mContext).load(url)
                                    .transform(new CircleTransform(mContext))
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivHead);
                        }
                        // Saves a new record when none exists for the phone, otherwise updates it,
                        // so the lookup in the next convert returns the URL-bearing avatar.
                        Contact contactTemp = ContactDao.getInstance().getContactByPhone(contact.getPhone());
                        //更新联系人
                        if(contactTemp == null){
                            ContactDao.getInstance().saveUserContact(contact);
                        }else{
                            ContactDao.getInstance().updateUserContact(contact);
                        }
                    } else {
                        //后台获取头像url成功,但是为空
                        LogUtils.e("__getAvatarUrl","后台获取头像url成功，但url为空");
                        //加载本地头像
                        mHandler.post(new Runnable() {
                            public void run() {
                                setLocalAvatar(ivHead,contact);
                            }
                        });
                    }
                } else {
                    //后台获取头像url失败
                    LogUtils.e("__getAvatarUrl","后台获取头像url失败");
                    //加载本地头像
                    mHandler.post(new Runnable() {
                        public void run() {
                            setLocalAvatar(ivHead,contact);
                        }
                    });
                }
            }
            @Override
            public void onFailure(Call<QueryUserInfoModel> call, Throwable t) {
                mHandler.post(new Runnable() {
                    public void run() {
                        setLocalAvatar(ivHead,contact);
                    }
                });
            }
        });
    }

    /**
     * Loads either the URL after the comma or the numbered built-in avatar, but returns at once if
     * the view has since been bound to a different phone. Load errors are caught and printed, not
     * thrown.
     */
    private void setLocalAvatar(ImageView ivHead, Contact contact){
        if (!isBoundTo(ivHead, contact)) {
            return;
        }
        if (contact.getAvartar().contains("http")) {
            String[] result = contact.getAvartar().split(",");
            int num = Integer.parseInt(result[0]);
            String str = "";
            if (result.length > 1) {
                str = result[1];
            }
            try {
                Glide.with(mContext).load(str)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .transform(new CircleTransform(mContext))
                        .into(ivHead);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String[] result = contact.getAvartar().split(",");
            int num = Integer.parseInt(result[0]);
            LogUtils.e("__setLocalAvatar_num", String.valueOf(num));
            LogUtils.e("__setLocalAvatar_contains(http)", "不contains(http)");
            LogUtils.e("__setLocalAvatar_getAvartar", contact.getAvartar());
            try {
                Glide.with(mContext).load(AvatarUtil.getAvatarByNum(num))
                        .transform(new CircleTransform(mContext))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .placeholder(R.drawable.head_portrait).into(ivHead);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the view's tag equals the contact's phone; a null phone matches only a null tag.
     */
    private boolean isBoundTo(ImageView ivHead, Contact contact) {
        Object tag = ivHead.getTag(R.id.iv_head);
        String phone = contact.getPhone();
        return phone == null ? tag == null : phone.equals(tag);
    }

    /**
     * 得到圆形图
     * @param bitmap    原始图
     * @return  圆形图
     */
    public Bitmap getCircleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        // The output is width wide and width+8 high, using only the source width; for a
        // 100-pixel-wide source the circle fills the top 100x100 and the last 8 rows stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(width, width+8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The circle is drawn first as the mask; integer division means a width of 101 gives a
        // centre of (50, 50) and a radius of 50.
        canvas.drawCircle(width/2,width/2, width/2, paint);

        // SRC_IN keeps source pixels only where the circle already painted, so the bitmap drawn at
        // (0,0) is clipped to the circle and the rest stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
