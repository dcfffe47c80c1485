package net.fentanix.cookietv.model.vo;

/**
 * One box order as listed in the order history.
 */
public class OrderList {
    private String id;
    /**
     * Epoch milliseconds.
     */
    private long orderDate;
    private BoxProduct boxProduct;
    private int quantity;
    /**
     * A double, unlike the int prices elsewhere, so format it before display to avoid output like
     * 12000.0.
     */
    private double totalPrice;
    /**
     * Name of the payment gateway, e.g. "KBZ_PAY".
     */
    private String pg;
    /**
     * The status string is kept as sent, and no fixed set of values is enforced here.
     */
    private String boxOrderStatus;
    private String name;
    private String mobile;
    private String address;
    /**
     * Null until the order is handed to a delivery service.
     */
    private Delivery delivery;
    private String deliveryCode;

    public String getId() {
        return id;
    }

    /**
     * Epoch milliseconds need a long, because present-day values overflow an int.
     */
    public long getOrderDate() {
        return orderDate;
    }

    public BoxProduct getBoxProduct() {
        return boxProduct;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public String getPg() {
        return pg;
    }

    public String getBoxOrderStatus() {
        return boxOrderStatus;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Check for null before reading the tracking URL.
     */
    public Delivery getDelivery() {
        return delivery;
    }

    public String getDeliveryCode() {
        return deliveryCode;
    }

    /**
     * Delivery data of an order; only the tracking page URL is read.
     */
    public static class Delivery {
        private String trackingUrl;

        public String getTrackingUrl() {
            return trackingUrl;
        }
    }
}
