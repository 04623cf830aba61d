package com.jalbedor.voicesynthesis.bean;

/**
 * The VIP price options. The prices are kept as the server's JSON writes them (Gson reads a
 * number into a String as written), so 58 shows as "58", not "58.0".
 */
public class VipPrices {

    public static class Prices {
        private String priceNow;
        private String goodsDescription;
        private String price;

        public String getPriceNow() {
            return priceNow;
        }

        public String getGoodsDescription() {
            return goodsDescription;
        }

        public String getPrice() {
            return price;
        }
    }
}
