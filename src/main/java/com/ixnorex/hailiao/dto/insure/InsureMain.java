/*
 * Mutable row model holding a name, a description text, a frequency and a checkbox flag.
 */
package com.ixnorex.hailiao.dto.insure;

/**
 * 列表项: 名称、描述(deadline)、频度和是否显示选择框.
 */
public class InsureMain {
    private String name;
    private String deadline;
    /**
     * In seconds, so 300 means five minutes.
     */
    private int freq; // 频度(秒)
    /**
     * True unless turned off, because the field initializer runs in the implicit no-arg
     * constructor.
     */
    private boolean showCheckbox = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }
}
