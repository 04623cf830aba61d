package com.jalbedor.voicesynthesis.bean;

/**
 * The VIP price options.
 */
public class VipPrices {

    public static class Prices {
        private double priceNow;
        private String goodsDescription;
        private double price;

        public double getPriceNow() {
            return priceNow;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public double getPrice() {
            return price;
        }
    }
}
