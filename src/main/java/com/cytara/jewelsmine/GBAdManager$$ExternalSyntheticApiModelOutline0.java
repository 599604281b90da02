/*
 * Declares an empty final class in this package with no members.
 */
package com.cytara.jewelsmine;

public final class GBAdManager$$ExternalSyntheticApiModelOutline0 {}
