/*
 * Declares an empty class with no fields or methods.
 */
package com.eldalin.onkioskqsr.common.entity.reqandresp;

public class ZhuanTaiResp {
}
