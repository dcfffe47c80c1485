package net.fentanix.cookietv.model.vo;

/**
 * Declared as a field type in PopSelectPurchaseDuration but never read or written, so no members
 * are known.
 */
public class CategoryPrice {
}
