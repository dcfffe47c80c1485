/*
 * Describes an upgrade as one target UpgradePurchase plus a list of source payments; the list is
 * stored and returned by reference without copying.
 */
package net.fentanix.cookietv.model.vo;

import java.util.List;

public class UpgradeInfo {
	private UpgradePurchase to;
	private List<UpgradePurchase> fromPayments;

	public UpgradePurchase getTo() {
		return to;
	}

	public void setTo(UpgradePurchase to) {
		this.to = to;
	}

	public List<UpgradePurchase> getFromPayments() {
		return fromPayments;
	}

	public void setFromPayments(List<UpgradePurchase> fromPayments) {
		this.fromPayments = fromPayments;
	}

}
