/*
 * Declares no constants, fields or methods; it only names an empty final type.
 */
package com.priratec.healthtoday.utils;

public final class AppConstants {
}
