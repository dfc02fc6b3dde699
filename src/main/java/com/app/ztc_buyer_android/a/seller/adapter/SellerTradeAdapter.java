/*
 * Shows a seller's orders, one row per TradeParentBean, each with the buyer nick, one inflated
 * sub-row per order line, totals, payment type, status and button bars that depend on status.
 * setList stores a shallow copy and redraws, and getList returns that stored copy itself. getView
 * reuses or inflates the row and resets its button bars and goods container. It then rebuilds the
 * order lines while summing price, points and item count, and picks labels from the pay type and
 * status codes. The fahuo and guanbi buttons broadcast the row's bean under "bean" and do not
 * change the list here.
 */
package com.app.ztc_buyer_android.a.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ztc_buyer_android.R;
import com.app.ztc_buyer_android.bean.TradeParentBean;
import com.app.ztc_buyer_android.util.CommonUI;
import com.app.ztc_buyer_android.util.StringUtil;
import com.app.ztc_buyer_android.util.UILUtils;

import java.util.ArrayList;

public class SellerTradeAdapter extends BaseAdapter {
    Context context;
    /**
     * Null until setList. getCount treats null as empty, but getItem and getView index into it
     * directly.
     */
    ArrayList<TradeParentBean> list;

    public SellerTradeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (list != null) {
            count = list.size();
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // A reused row keeps its ItemControls tag from inflation, but every field and the goods
        // container below are reset for the new position.
        if (convertView != null) {
            v = convertView;
        } else {
            try {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.item_trade_seller, null);
                ItemControls ic = new ItemControls();
                ic.shop_nick = (TextView) v.findViewById(R.id.shop_nick);
                ic.ll_shop = (LinearLayout) v.findViewById(R.id.ll_shop);
                ic.ll_goods = (LinearLayout) v.findViewById(R.id.ll_goods);
                ic.tv_price_info = (TextView) v.findViewById(R.id.tv_price_info);
                ic.tv_price = (TextView) v.findViewById(R.id.tv_price);
                ic.tv_point = (TextView) v.findViewById(R.id.tv_point);
                ic.img_jifen = (ImageView) v.findViewById(R.id.img_jifen);
                ic.tv_paytype = (TextView) v.findViewById(R.id.tv_paytype);
                ic.tv_status = (TextView) v.findViewById(R.id.tv_status);
                ic.ll_btns_dfk = (LinearLayout) v.findViewById(R.id.ll_btns_dfk);
                ic.btn_dfk_delete = (Button) v.findViewById(R.id.btn_dfk_delete);
                ic.ll_btns_dfh = (LinearLayout) v.findViewById(R.id.ll_btns_dfh);
                ic.btn_dfh_lxmj = (Button) v.findViewById(R.id.btn_dfh_lxmj);
                ic.btn_dfh_canel = (Button) v.findViewById(R.id.btn_dfh_canel);

                ic.btn_dfh_fh = (Button) v.findViewById(R.id.btn_dfh_fh);

                v.setTag(ic);
            } catch (Exception e) {
                e.printStackTrace();
                return v;
            }
        }
        try {
            ItemControls ic = (ItemControls) v.getTag();
            // Both button bars are hidden first, before anything below can throw, so a recycled
            // row never keeps another status's buttons.
            ic.ll_btns_dfk.setVisibility(View.GONE);
            ic.ll_btns_dfh.setVisibility(View.GONE);
            // The buyer nick fills the shop_nick view.
            ic.shop_nick.setText(list.get(position).getBuyer_nick());
            ic.ll_shop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Thumbnail side: a fraction of the screen width, capped at 200px
            int width = CommonUI.getDisplayWidthMetrics(context);
            int height = 0;
            // With a 1080px-wide screen, 1080 / 4.5 = 240, which is capped to 200; a 720px screen
            // gives 160.
            width = (int) (width / 4.5);
            if (width > 200) {
                width = 200;
            }
            // Thumbnails are square: the height follows the capped width.
            height = width;

            // The container is cleared first because a recycled row still holds the previous
            // order's sub-rows, which would otherwise pile up.
            ic.ll_goods.removeAllViews();
            // Totals cover every order line: its num times its unit price (normalised by
            // StringUtil.toPrice, summed as float) and times its unit points (StringUtil.toInt),
            // and the item count adds each line's num parsed as is.
            float sumprice = 0;
            int sumpoint = 0;
            int count = 0;
            // For a line with num "2" whose normalised price is "3.5" and points "10", this adds
            // 7.0, 20 and 2. A num or normalised value the parsers reject throws out of the loop.
            // That leaves only the lines added so far, while totals, pay type and status keep
            // their values from the row's earlier use.
            for (int i = 0; i < list.get(position).getOrder_info_list().size(); i++) {
                sumprice += Integer.parseInt(list.get(position).getOrder_info_list().get(i).getNum()) * Float.parseFloat(StringUtil.toPrice(list.get(position).getOrder_info_list().get(i).getPrice()));
                sumpoint += Integer.parseInt(list.get(position).getOrder_info_list().get(i).getNum()) * Integer.parseInt(StringUtil.toInt(list.get(position).getOrder_info_list().get(i).getPoint()));
                count += Integer.parseInt(list.get(position).getOrder_info_list().get(i).getNum());
                // Each order line gets a freshly inflated sub-row on every bind; these sub-rows
                // are not reused.
                LinearLayout lay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_item_trade, null);
                ImageView img_goods = (ImageView) lay.findViewById(R.id.img_goods);

                // Applies the square size computed above to this line's thumbnail.
                ViewGroup.LayoutParams layoutParams = img_goods.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                img_goods.setLayoutParams(layoutParams);
                UILUtils.displayImageWithDefault(context, "http://uploads.example/365ZTC_WebServer/uploadfiles/" + list.get(position).getOrder_info_list().get(i).getItem_pic_path(), img_goods);
                TextView tv_title = (TextView) lay.findViewById(R.id.tv_title);
                TextView price = (TextView) lay.findViewById(R.id.price);
                TextView point = (TextView) lay.findViewById(R.id.point);
                TextView num = (TextView) lay.findViewById(R.id.num);

                tv_title.setText(list.get(position).getOrder_info_list().get(i).getTitle());
                price.setText("￥" + StringUtil.toPrice(list.get(position).getOrder_info_list().get(i).getPrice()));
                point.setText(StringUtil.toInt(list.get(position).getOrder_info_list().get(i).getPoint()));
                // Each line shows its own quantity after an "x", such as x2.
                num.setText("x" + list.get(position).getOrder_info_list().get(i).getNum());
                ic.ll_goods.addView(lay);
            }
            // count is the sum of the line quantities, not the number of lines: lines with num 2
            // and 1 give 3.
            ic.tv_price_info.setText("共" + count + "件单品,合计");

            // The float total is turned into text and passed through StringUtil.toPrice, the same
            // step used for each line's price.
            ic.tv_price.setText("￥" + StringUtil.toPrice(sumprice + ""));
            ic.tv_point.setText(sumpoint + "");
            // A null or empty pay type changes neither the label nor which total is visible, so a
            // recycled row keeps the previous order's choice.
            if (null != list.get(position).getPay_type()) {
                if (list.get(position).getPay_type().equals("")) {

                } else {
                    // Codes "0" to "3" each set their own label. Any other non-empty code keeps
                    // the label from the row's last use but still takes the money branch below.
                    if (list.get(position).getPay_type().equals("0"))
                        ic.tv_paytype.setText("积分支付");
                    else if (list.get(position).getPay_type().equals("1"))
                        ic.tv_paytype.setText("微信支付");
                    else if (list.get(position).getPay_type().equals("2"))
                        ic.tv_paytype.setText("支付宝支付");
                    else if (list.get(position).getPay_type().equals("3"))
                        ic.tv_paytype.setText("银联支付");

                    // Only code "0" shows the point total with img_jifen instead of the money
                    // total. For example, pay type "2" shows tv_price and hides both point views.
                    if (list.get(position).getPay_type().equals("0")) {
                        ic.tv_price.setVisibility(View.GONE);
                        ic.img_jifen.setVisibility(View.VISIBLE);
                        ic.tv_point.setVisibility(View.VISIBLE);
                    } else {
                        ic.tv_price.setVisibility(View.VISIBLE);
                        ic.img_jifen.setVisibility(View.GONE);
                        ic.tv_point.setVisibility(View.GONE);
                    }
                }
            }

            // Only "1" shows ll_btns_dfk and only "3" shows ll_btns_dfh. A status not listed
            // leaves tv_status as it was.
            if (list.get(position).getStatus().equals("1")) {
                ic.tv_status.setText("等待买家付款");
                ic.ll_btns_dfk.setVisibility(View.VISIBLE);
            } else if (list.get(position).getStatus().equals("3")) {
                ic.tv_status.setText("等待卖家发货");
                ic.ll_btns_dfh.setVisibility(View.VISIBLE);

            } else if (list.get(position).getStatus().equals("4")) {
                ic.tv_status.setText("卖家已经发货");

            } else if (list.get(position).getStatus().equals("99")) {
                // Status "99" and status "6" show the same label.
                ic.tv_status.setText("交易成功");
            } else if (list.get(position).getStatus().equals("2")) {
                ic.tv_status.setText("卖家部分发货");
            } else if (list.get(position).getStatus().equals("5")) {
                ic.tv_status.setText("买家已签收");
            } else if (list.get(position).getStatus().equals("6")) {
                ic.tv_status.setText("交易成功");
            } else if (list.get(position).getStatus().equals("7")) {
                ic.tv_status.setText("交易自动关闭");
            } else if (list.get(position).getStatus().equals("8")) {
                ic.tv_status.setText("卖家或买家主动关闭交易");
            } else if (list.get(position).getStatus().equals("9")) {
                ic.tv_status.setText("国际信用卡支付付款确认中");
            } else if (list.get(position).getStatus().equals("10")) {
                ic.tv_status.setText("0元购合约中");
            }

            // Listeners are set whatever the status, so only the visibility of their bars decides
            // which can be pressed. Each reads list.get(position) at click time.
            ic.btn_dfh_fh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent("com.app.ztc_buyer_android.sellerorderactivity.fahuo");
                    intent.putExtra("bean", list.get(position));
                    context.sendBroadcast(intent);
                }
            });
            // Sends the row's bean with the guanbi action; the row stays in this adapter until
            // setList is called again.
            ic.btn_dfk_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent("com.app.ztc_buyer_android.sellerorderactivity.guanbi");
                    intent.putExtra("bean", list.get(position));
                    context.sendBroadcast(intent);
                }
            });
        } catch (Exception e) {
            // Failures such as a null status or an unparsable quantity are only printed, and the
            // row is returned in whatever state binding reached.
            e.printStackTrace();
        }
        return v;
    }

    public void setList(ArrayList<TradeParentBean> list) {
        // A null argument is ignored. Otherwise the list is copied and its beans are shared with
        // the caller.
        if (list != null) {
            this.list = (ArrayList<TradeParentBean>) list.clone();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the stored copy itself, so a caller's edits are seen by the next getView without
     * notifyDataSetChanged being called.
     */
    public ArrayList<TradeParentBean> getList() {
        return list;
    }

    /**
     * Row view holder kept as the tag, so reused rows skip the findViewById lookups.
     */
    class ItemControls {
        TextView shop_nick;
        LinearLayout ll_shop;

        LinearLayout ll_goods;
        TextView tv_price_info;
        TextView tv_price;
        TextView tv_point;
        ImageView img_jifen;
        TextView tv_paytype;
        TextView tv_status;
        Button btn_dfk_delete;
        Button btn_dfh_lxmj;
        Button btn_dfh_canel;
        Button btn_dfh_fh;

        LinearLayout ll_btns_dfk;
        LinearLayout ll_btns_dfh;
    }
}
