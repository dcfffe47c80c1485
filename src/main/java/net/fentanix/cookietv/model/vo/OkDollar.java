/*
 * Deprecated mutable bundle of six values named destination, amount, source, API key, merchant
 * name and reference number; the sole constructor sets all six at once and the setters then change
 * them one by one, with no checks on any value.
 */
package net.fentanix.cookietv.model.vo;

@Deprecated
public class OkDollar {
	private String Destination;
	private double Amount;
	private String Source;
	private String ApiKey;
	private String MechantName;
	private String RefNumber;

	/**
	 * Parameters are lowercase while the fields are capitalized, so the plain assignments below
	 * reach the fields without this; since there is no no-argument constructor, callers must
	 * supply every value up front.
	 */
	public OkDollar(String destination, double amount, String source,
			String apiKey, String mechantName, String refNumber) {
		// Explicit call to the Object constructor, the same call Java would insert on its own.
		super();
		Destination = destination;
		Amount = amount;
		Source = source;
		ApiKey = apiKey;
		MechantName = mechantName;
		RefNumber = refNumber;
	}

	public String getDestination() {
		return Destination;
	}

	public void setDestination(String destination) {
		Destination = destination;
	}

	public double getAmount() {
		return Amount;
	}

	public void setAmount(double amount) {
		Amount = amount;
	}

	public String getApiKey() {
		return ApiKey;
	}

	public void setApiKey(String apiKey) {
		ApiKey = apiKey;
	}

	public String getMechantName() {
		return MechantName;
	}

	public void setMechantName(String mechantName) {
		MechantName = mechantName;
	}

	public String getRefNumber() {
		return RefNumber;
	}

	public void setRefNumber(String refNumber) {
		RefNumber = refNumber;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}
}
