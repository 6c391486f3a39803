/*
 * Ordering types; OrderForLocale matches them case-insensitively.
 */
package com.almeza.common.config;

public enum OrderingType {
	LIST, ABC;

}
