/*
 * Gives every DTO the same fixed serialVersionUID, so serialized copies stay readable after the
 * class changes.
 */
package com.ixnorex.hailiao.dto;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * Base of the DTOs; Serializable so they can travel in Intent extras and the SharedPreferences cache.
 */
public class Entity implements Serializable {
    @Transient
    static final long serialVersionUID = 1L;
}
