package net.fentanix.cookietv.model.dao;

import net.fentanix.cookietv.model.vo.RequestBilling;

/**
 * Result of a Telenor billing request: the same answer as a cookie billing request.
 */
public class TelenorRequestResult extends RequestBilling {
}
