package com.ixnorex.hailiao.dto.insure;

/**
 * 产品校验结果 (held by Insure_DetailsActivity; no fields are read).
 */
public class CheckProduct {
}
