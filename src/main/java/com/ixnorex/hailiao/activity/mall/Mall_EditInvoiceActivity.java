/*
 * Lets the user choose an invoice kind (ordinary, electronic or special) and a title kind
 * (personal or company). It shows only the input rows that combination needs, checks that those
 * rows are filled, and returns the filled InvoiceDetail to the caller. datasInit builds the two
 * tag adapters, restores any InvoiceDetail passed in under "invoice", and then wires up the tag
 * clicks. Each click calls one visibility helper, which both toggles rows and records the chosen
 * combination in type. saveBack reads type to decide which fields to validate and copy, so type
 * has to stay in step with the rows on screen. The checked positions of the two adapters are the
 * other shared state: each click listener reads the other adapter's position to pick its helper.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mall.MAll_TagAdapter;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.ixnorex.hailiao.dto.mall.InvoiceDetail;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单发票信息
 */

public class Mall_EditInvoiceActivity extends BaseActivity {

    /**
     * Holds the title-kind choice. setSpecialVisible hides it in special mode and shows it in
     * every other mode.
     */
    @BindView(R.id.ll_invoice_head)
    ViewGroup ll_invoice_head;
    /**
     * Wrapper rows for the optional inputs, shown or hidden by the visibility helpers. saveBack
     * checks only the EditTexts that belong to the current type.
     */
    @BindView(R.id.llyt_invoice_taxpayer)
    ViewGroup llyt_invoice_taxpayer;
    @BindView(R.id.llyt_invoice_email)
    ViewGroup llyt_invoice_email;
    @BindView(R.id.llyt_invoice_company)
    ViewGroup llyt_invoice_company;
    @BindView(R.id.llyt_invoice_bank)
    ViewGroup llyt_invoice_bank;
    @BindView(R.id.llyt_invoice_account)
    ViewGroup llyt_invoice_account;
    @BindView(R.id.llyt_invoice_address)
    ViewGroup llyt_invoice_address;
    @BindView(R.id.llyt_invoice_phone)
    ViewGroup llyt_invoice_phone;

    /**
     * Invoice-kind tags at positions 0 ordinary, 1 electronic and 2 special, in the order
     * getProductItem adds them.
     */
    @BindView(R.id.flowlayout_invoice_type)
    TagFlowLayout typeFlowLayout;
    /**
     * Title-kind tags at positions 0 personal and 1 company, in the order getHeadItem adds them.
     */
    @BindView(R.id.flowlayout_invoice_head_type)
    TagFlowLayout headFlowLayout;

    /**
     * Title input, required for types 0 to 3 and not read for type 4.
     */
    @BindView(R.id.tv_invoice)
    EditText tv_invoice;
    @BindView(R.id.etv_invoice_taxpayer)
    EditText etv_invoice_taxpayer;
    @BindView(R.id.etv_invoice_email)
    EditText etv_invoice_email;
    @BindView(R.id.etv_invoice_company)
    EditText etv_invoice_company;
    @BindView(R.id.etv_invoice_account)
    EditText etv_invoice_account;
    @BindView(R.id.etv_invoice_bank)
    EditText etv_invoice_bank;
    @BindView(R.id.etv_invoice_address)
    EditText etv_invoice_address;
    @BindView(R.id.etv_invoice_phone)
    EditText etv_invoice_phone;

    @BindView(R.id.btn_name)
    Button save;



    /**
     * Its checked position is the current invoice kind, and the head tag listener reads it.
     */
    private MAll_TagAdapter invoiceAdapter;
    /**
     * Its checked position is the current title kind, and the invoice-kind tag listener reads it.
     */
    private MAll_TagAdapter headAdapter;

    private List<Combo> invoiceTypeList;
    private List<Combo> headList;

    /**
     * Current combination: 0 ordinary personal, 1 ordinary company, 2 electronic personal, 3
     * electronic company, 4 special. Only the visibility helpers write it, saveBack reads it, and
     * it starts at 0.
     */
    private int type;

    /**
     * Either the object passed in by the caller or a new one. The invoice-kind listener and
     * saveBack write into it, and it is returned as the result.
     */
    InvoiceDetail invoiceDetail;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_invoice;
    }

    @Override
    protected void viewsInit() {
    }

    @Override
    protected void datasInit() {

        save.setText("保存");

        // Both adapters are built before the restore below, so it can set their checked positions
        // before they are attached.
        invoiceAdapter = new MAll_TagAdapter(getProductItem(0),true);
        headAdapter = new MAll_TagAdapter(getHeadItem(), true);

        // Optional input; without it the screen starts in ordinary personal mode.
        invoiceDetail = (InvoiceDetail) getIntent().getSerializableExtra("invoice");

        if (invoiceDetail != null) {

            if (invoiceDetail.getTitle() != null)
                tv_invoice.setText(invoiceDetail.getTitle());

            // The kind is chosen by exact string match. A type that matches none of the three
            // leaves both adapters untouched and type at 0, and no visibility helper runs.
            if ("普通发票".equals(invoiceDetail.getType())) {
                invoiceAdapter.setLastCheckedPosition(0);
                // A null taxpayer ID marks a personal title; any other value, even an empty one,
                // marks a company.
                if (invoiceDetail.getTaxpayerID() == null) {
                    //个人
                    headAdapter.setLastCheckedPosition(0);
                    setNormalPersonalVisible();
                } else {
                    //单位
                    headAdapter.setLastCheckedPosition(1);
                    setNormalCompanyVisible();
                    etv_invoice_company.setText(invoiceDetail.getEnterprise());
                    etv_invoice_taxpayer.setText(invoiceDetail.getTaxpayerID());
                }
            } else if ("电子发票".equals(invoiceDetail.getType())) {
                invoiceAdapter.setLastCheckedPosition(1);
                // The email is restored for both title kinds of electronic invoice.
                etv_invoice_email.setText(invoiceDetail.getEmail());
                if (invoiceDetail.getTaxpayerID() == null) {
                    //个人
                    headAdapter.setLastCheckedPosition(0);
                    setEmailPersonalVisible();
                } else {
                    //单位
                    headAdapter.setLastCheckedPosition(1);
                    setEmailCompanyVisible();
                    etv_invoice_company.setText(invoiceDetail.getEnterprise());
                    etv_invoice_taxpayer.setText(invoiceDetail.getTaxpayerID());
                }
            } else if ("专用发票".equals(invoiceDetail.getType())) {
                // The head adapter's position is not set here, since the head row is hidden in
                // this mode.
                invoiceAdapter.setLastCheckedPosition(2);
                setSpecialVisible(true);
                etv_invoice_company.setText(invoiceDetail.getEnterprise());
                etv_invoice_taxpayer.setText(invoiceDetail.getTaxpayerID());
                etv_invoice_account.setText(invoiceDetail.getAccount());
                etv_invoice_bank.setText(invoiceDetail.getBank());
                etv_invoice_address.setText(invoiceDetail.getAddress());
                etv_invoice_phone.setText(invoiceDetail.getPhone());
            }
        } else {
            // A fresh object, so the listeners and saveBack always have something to write into.
            invoiceDetail = new InvoiceDetail();
            setNormalPersonalVisible();
        }

        // Attached only after the restore above has set the checked positions.
        typeFlowLayout.setAdapter(invoiceAdapter);
        headFlowLayout.setAdapter(headAdapter);

        typeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // The new kind is recorded first because the head listener reads this position;
                // notifyDataChanged then redraws the tags.
                invoiceAdapter.setLastCheckedPosition(position);
                invoiceAdapter.notifyDataChanged();
                // Example: with the head at position 1 (company), tapping position 1 calls
                // setEmailCompanyVisible and type becomes 3.
                if(position==0){
                    //普通发票
                        invoiceDetail.setType("普通发票");
                        if(headAdapter.getLastCheckedPosition()==0){
                            setNormalPersonalVisible();
                        }else if(headAdapter.getLastCheckedPosition()==1){
                            setNormalCompanyVisible();
                        }

                } else if(position==1){
                    //电子发票
                        invoiceDetail.setType("电子发票");
                        if(headAdapter.getLastCheckedPosition()==0){
                            setEmailPersonalVisible();
                        }else if(headAdapter.getLastCheckedPosition()==1){
                            setEmailCompanyVisible();
                        }

                }else if(position==2){
                    //专用发票
                        invoiceDetail.setType("专用发票");
                        // The head selection is ignored here, because special mode always needs
                        // the full set of company fields.
                        setSpecialVisible(true);
                }
                return true;
            }
        });

        // Mirrors the invoice-kind listener with the roles swapped: the head position changes and
        // the current kind picks the helper.
        headFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                headAdapter.setLastCheckedPosition(position);
                headAdapter.notifyDataChanged();
                // When the kind is special (position 2), neither inner branch matches and only the
                // head adapter's position changes.
                if(position==0){
                    //个人
                        if(invoiceAdapter.getLastCheckedPosition()==0){
                            setNormalPersonalVisible();
                        }else if(invoiceAdapter.getLastCheckedPosition()==1){
                            setEmailPersonalVisible();
                        }
                } else  if(position==1){
                    if(invoiceAdapter.getLastCheckedPosition()==0){
                        setNormalCompanyVisible();
                    }else if(invoiceAdapter.getLastCheckedPosition()==1){
                        setEmailCompanyVisible();
                    }

                }
                return true;
            }
        });
    }

    @Override
    protected void showContent() {
    }

    /**
     * A single handler for every mode; type selects the branch.
     */
    @OnClick({R.id.btn_name})
    void saveBack() {
        // Each branch checks, by trimmed length, only the fields its mode needs. If any is blank
        // it shows a message and returns without closing; otherwise it copies the untrimmed text
        // into invoiceDetail.
        if(type==0){
            //普通发票-个人
            if(tv_invoice.getText().toString().trim().length()==0){
                showMsg("请先填写发票抬头");
                return;
            }
            invoiceDetail.setType("普通发票");
            invoiceDetail.setTitle(tv_invoice.getText().toString());
            // Clears every field except type and title, so a personal ordinary invoice carries
            // nothing left over from a restored or earlier entry.
            invoiceDetail.setTaxpayerID(null);
            invoiceDetail.setEmail(null);
            invoiceDetail.setEnterprise(null);
            invoiceDetail.setAccount(null);
            invoiceDetail.setBank(null);
            invoiceDetail.setAddress(null);
            invoiceDetail.setPhone(null);

        }else if(type==1){
            //普通发票-单位
            if(tv_invoice.getText().toString().trim().length()==0||
                    etv_invoice_taxpayer.getText().toString().trim().length()==0){
                showMsg("请先填写当前全部栏目信息");
                return;
            }
            invoiceDetail.setType("普通发票");
            invoiceDetail.setTitle(tv_invoice.getText().toString());
            invoiceDetail.setTaxpayerID(etv_invoice_taxpayer.getText().toString());

        }else if(type==2){
            //电子发票-个人
            if(tv_invoice.getText().toString().trim().length()==0||
                    etv_invoice_email.getText().toString().trim().length()==0){
                showMsg("请先填写当前全部栏目信息");
                return;
            }
            invoiceDetail.setType("电子发票");
            invoiceDetail.setTitle(tv_invoice.getText().toString());
            invoiceDetail.setEmail(etv_invoice_email.getText().toString());

        } else if(type==3){
            //电子发票-单位
            if(tv_invoice.getText().toString().trim().length()==0||
                    etv_invoice_email.getText().toString().trim().length()==0||
                    etv_invoice_taxpayer.getText().toString().trim().length()==0){
                showMsg("请先填写当前全部栏目信息");
                return;
            }
            invoiceDetail.setType("电子发票");
            invoiceDetail.setTitle(tv_invoice.getText().toString());
            invoiceDetail.setEmail(etv_invoice_email.getText().toString());
            invoiceDetail.setTaxpayerID(etv_invoice_taxpayer.getText().toString());

        }else if(type==4){
            //专用
            if(etv_invoice_company.getText().toString().trim().length()==0||
                    etv_invoice_taxpayer.getText().toString().trim().length()==0||
                    etv_invoice_account.getText().toString().trim().length()==0||
                    etv_invoice_bank.getText().toString().trim().length()==0||
                    etv_invoice_address.getText().toString().trim().length()==0||
                    etv_invoice_phone.getText().toString().trim().length()==0){
                showMsg("请先填写当前全部栏目信息");
                return;
            }
            // The title is neither checked nor written in this branch.
            invoiceDetail.setType("专用发票");
            invoiceDetail.setEnterprise(etv_invoice_company.getText().toString());
            invoiceDetail.setTaxpayerID(etv_invoice_taxpayer.getText().toString());
            invoiceDetail.setAccount(etv_invoice_account.getText().toString());
            invoiceDetail.setBank(etv_invoice_bank.getText().toString());
            invoiceDetail.setAddress(etv_invoice_address.getText().toString());
            invoiceDetail.setPhone(etv_invoice_phone.getText().toString());
        }

        // The Intent only carries the result. setResult hands it to whatever activity started this
        // one for a result, whatever class the Intent names.
        Intent intent=new Intent(getActivity(),Mall_ConfirmPayActivity.class);
        intent.putExtra("invoice",invoiceDetail);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 普通发票-个人
     */
    private void setNormalPersonalVisible() {
        // Set before the rows change, so saveBack sees this mode even if nothing else is clicked.
        type=0;
        // Has to run first, because it hides the taxpayer row and shows the head row; the lines
        // after it then set the taxpayer and email rows for this mode.
        setSpecialVisible(false);
        llyt_invoice_taxpayer.setVisibility(View.GONE);
        llyt_invoice_email.setVisibility(View.GONE);
    }
    /**
     * 普通发票-单位/企业
     */
    private void setNormalCompanyVisible() {
        // Same order as above: reset to the non-special layout, then reveal the taxpayer row.
        type=1;
        setSpecialVisible(false);
        llyt_invoice_taxpayer.setVisibility(View.VISIBLE);
        llyt_invoice_email.setVisibility(View.GONE);
    }
    /**
     * 电子发票-个人
     */
    private void setEmailPersonalVisible() {
        // Same order as above: reset, then reveal the email row.
        type=2;
        setSpecialVisible(false);
        llyt_invoice_taxpayer.setVisibility(View.GONE);
        llyt_invoice_email.setVisibility(View.VISIBLE);
    }
    /**
     * 电子发票-单位/企业
     */
    private void setEmailCompanyVisible() {
        // Same order as above: reset, then reveal both the taxpayer and email rows.
        type=3;
        setSpecialVisible(false);
        llyt_invoice_taxpayer.setVisibility(View.VISIBLE);
        llyt_invoice_email.setVisibility(View.VISIBLE);
    }
    /**
     * 专用发票-单位/企业
     */
    private void setSpecialVisible(boolean isShowSpecial) {
        // true switches to special mode and sets type to 4. false only resets the rows to the
        // non-special layout and leaves type and the email row to the caller.
        if(isShowSpecial){
            type=4;
            llyt_invoice_email.setVisibility(View.GONE);
            ll_invoice_head.setVisibility(View.GONE);
            llyt_invoice_company.setVisibility(View.VISIBLE);
            llyt_invoice_taxpayer.setVisibility(View.VISIBLE);
            llyt_invoice_account.setVisibility(View.VISIBLE);
            llyt_invoice_bank.setVisibility(View.VISIBLE);
            llyt_invoice_address.setVisibility(View.VISIBLE);
            llyt_invoice_phone.setVisibility(View.VISIBLE);
        }else{
            ll_invoice_head.setVisibility(View.VISIBLE);
            llyt_invoice_company.setVisibility(View.GONE);
            llyt_invoice_taxpayer.setVisibility(View.GONE);
            llyt_invoice_account.setVisibility(View.GONE);
            llyt_invoice_bank.setVisibility(View.GONE);
            llyt_invoice_address.setVisibility(View.GONE);
            llyt_invoice_phone.setVisibility(View.GONE);
        }
    }

    /**
     * 发票类型
     */
    private List<Combo> getProductItem(int type) {
        // Rebuilt and stored on each call. The order must match the positions 0, 1 and 2 tested in
        // datasInit and the listeners.
        invoiceTypeList=new ArrayList<Combo>();
        invoiceTypeList.add(new Combo("普通发票",99));
        invoiceTypeList.add(new Combo("电子发票",99));
        invoiceTypeList.add(new Combo("专用发票",99));
        return invoiceTypeList;
    }


    /**
     * The order must match the positions tested in the listeners: 0 personal, 1 company.
     */
    private List<Combo> getHeadItem() {
        headList = new ArrayList<Combo>();
        headList.add(new Combo("个人", 99));
        headList.add(new Combo("单位/企业", 99));
        return headList;
    }
}
