/*
 * Lists the parking-unit features, each tying a label string resource, a symbol drawable and a
 * database column name together. ParkingUnit.getFeatures and getPaymentFeatures pick entries from
 * boolean flags, and the accessors below just return the three values fixed at construction.
 */
package com.dravaria.restmycar.data;

import com.dravaria.restmycar.R;

public enum ParkingUnitFeature
{
    /**
     * This is the only entry not backed by a boolean flag. Its column holds the live capacity
     * count, and neither ParkingUnit feature list ever includes it.
     */
    LiveOccupancy(R.string.txt_live_occupancy, R.drawable.symbol_occupancy, "ZCAPACITY_ACTUAL"), 
    PublicRestrooms(R.string.txt_public_restrooms, R.drawable.symbol_restroom,"ZPUBLIC_RESTROOMS"), 
    Surveillance(R.string.txt_surveillance, R.drawable.symbol_video,"ZSURVEILLANCE"), 
    Roofed(R.string.txt_roofed, R.drawable.symbol_roofed,"ZROOFED"), 
    Elevator(R.string.txt_elevator, R.drawable.symbol_elevator,"ZELEVATOR"),
    ElectrictCarCharging(R.string.txt_electric_car_charging, R.drawable.symbol_carcharge,"ZELECTRIC_CAR_CHARGING"),
    GuidanceSystem(R.string.txt_guidance_system, R.drawable.symbol_guidance_system,"ZGUIDANCE_SYSTEM"),
    DisableCarParkingSpaces(R.string.txt_disabled_parking_spaces, R.drawable.symbol_handicap,"ZDISABLED_PARKING_SPACES"),
    WomanParkingSpaces(R.string.txt_woman_parking_spaces, R.drawable.symbol_female,"ZWOMEN_PARKING_SPACES"),
    StorkParkingSpaces(R.string.txt_stork_parking_spaces, R.drawable.symbol_stork,"ZSTORK_PARKING_SPACES"),
    Prebookingable(R.string.txt_prebookingable, R.drawable.symbol_prebooking,"ZPREBOOKINGABLE"),
    LongTermParking(R.string.txt_long_term_parking, R.drawable.symbol_long_term_parking,"ZLONG_TERM_PARKING"),
    Bicycle(R.string.txt_bicycle, R.drawable.symbol_bicycle,"ZBICYLCE"),
    ValetParking(R.string.txt_valet_parking, R.drawable.symbol_valet,"ZVALET_PARKING"),
    Motorcycle(R.string.txt_motorcycle, R.drawable.symbol_motorcycle,"ZMOTORCYCLE"),
    WarmCarPark(R.string.txt_warm_car_park, R.drawable.symbol_warm_car_park,"ZWARM_CAR_PARK"),
    /**
     * Payment entries start here. ParkingUnit.getPaymentFeatures returns them in its own check
     * order, not this one.
     */
    PaymentCash(R.string.txt_payment_cash, R.drawable.payment_cash,"ZPAYMENT_CASH"),
    PaymentEC(R.string.txt_payment_ec, R.drawable.payment_ec,"ZPAYMENT_EC"),
    PaymentPrePaid(R.string.txt_payment_pre, R.drawable.payment_pre_paid,"ZPAYMENT_PRE"),
    PaymentMasterCard(R.string.txt_payment_mastercard, R.drawable.payment_mastercard,"ZPAYMENT_MASTERCARD"),
    PaymentVisa(R.string.txt_payment_visa, R.drawable.payment_visa,"ZPAYMENT_VISA"),
    PaymentDiners(R.string.txt_payment_diners, R.drawable.payment_diners,"ZPAYMENT_DINERS"),
    PaymentPayPal(R.string.txt_payment_paypal, R.drawable.payment_paypal,"ZPAYMENT_PAYPAL"),
    PaymentMobile(R.string.txt_payment_mobile, R.drawable.payment_mobile,"ZPAYMENT_MOBILE"),
    PaymentAmericanExpress(R.string.txt_payment_amex, R.drawable.payment_amex,"ZPAYMENT_AMEX")
    ;
    
    /**
     * Set once by the constructor, which takes label, symbol and column, the reverse of this field
     * order.
     */
    private String columnName;
    private int symbolResourceId;
    private int labelResourceId;

    /**
     * Enum constructors are implicitly private. Arguments must be passed as label, symbol, column,
     * matching every entry above.
     */
    private ParkingUnitFeature(int labelResourceId, int symbolResourceId, String columnName)
    {
        this.labelResourceId = labelResourceId;
        this.symbolResourceId = symbolResourceId;
        this.columnName = columnName;
    }
    
    public int labelResourceId()
    {
        return labelResourceId;
    }
    
    public int symbolResourceId()
    {
        return symbolResourceId;
    }
    
    public String columnName()
    {
        return columnName;
    }
    
}
