/*
 * Serializable base whose fixed serialVersionUID is marked @Transient so afinal does not persist
 * it.
 */
package com.ixnorex.hailiao.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Transient;

public class BaseEntity implements Serializable {
    @Transient
    static final long serialVersionUID = 3838437639474554937L;
}
