/*
 * Declares nothing of its own; every member comes from BaseModel.
 */
package com.neusoft.neuchild.sxln.data;

public class ValidationMobileModel extends BaseModel {
}
