/*
 * Declares an empty final class with no fields or methods.
 */
package com.velrelin.cashless;

public final class AddMasterProduct$$ExternalSyntheticApiModelOutline0 {
}
