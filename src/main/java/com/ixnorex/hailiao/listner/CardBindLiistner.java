/*
 * Declares no methods of its own; implementers get only the inherited onSuccess and onFailed
 * string callbacks.
 */
package com.ixnorex.hailiao.listner;

public interface CardBindLiistner extends HlBaseCallback {
}
