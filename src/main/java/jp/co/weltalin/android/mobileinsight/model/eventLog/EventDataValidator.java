/*
 * Checks values before they go into event data, user data, currencies and item lists, returning
 * true when a value must be rejected and logging a validation warning for most rejections. The
 * key-and-value methods check the key first through isInvalidKey, and a bad key ends the check
 * before the value is read. The private length and character helpers do no null checks, so a null
 * string reaching them throws NullPointerException.
 */
package jp.co.weltalin.android.mobileinsight.model.eventLog;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIEventItems;
import jp.co.weltalin.android.mobileinsight.util.NewCustomerFlag;
import jp.co.weltalin.android.mobileinsight.util.Logger;
import jp.co.weltalin.android.mobileinsight.util.Strings;

public class EventDataValidator {

    /**
     * if the key of EventData is invalid return true.
     */
    private static boolean isInvalidKey(String key) {

        // A key identical to Strings.NULL_VALUE is rejected before the length and character checks
        // read it.
        if (key == Strings.NULL_VALUE) {
            Logger.validationWarning("Failed to add eventData to EventData. Key [" + key + "] is null.");
            return true;
        }

        // The limit is inclusive: a key of 63 characters passes and one of 64 is rejected.
        if (EventDataValidator.isTooLong(key, 63)) {
            Logger.validationWarning("Failed to add eventData to EventData. Key [" + key + "] is too long.");
            return true;
        }

        if (EventDataValidator.hasInvalidCharacters(key)) {
            Logger.validationWarning("Failed to add eventData to EventData. Key [" + key + "] has invalid characters.");
            return true;
        }
        return false;
    }

    public static boolean isInvalidEventName(String name) {

        // Checks stop at the first failure, so an over-long name is reported only as too long even
        // if it also has bad characters.
        if (EventDataValidator.isTooLong(name, 255)) {
            Logger.validationWarning("Failed to add EventData. Name [" + name + "] is too long.");
            return true;
        } else if (EventDataValidator.hasInvalidCharacters(name)) {
            Logger.validationWarning("Failed to add EventData. Name [" + name + "] has invalid characters.");
            return true;
        }
        return false;
    }

    public static boolean isInvalidValue(String key, String value){

        if(EventDataValidator.isInvalidKey(key)) return true;

        // Only the value's length is checked, not its characters, and 255 characters still pass.
        if (EventDataValidator.isTooLong(value, 255)) {
            Logger.validationWarning("Key [" + key +"]'s Value [" + value + "] is too long.");
            return true;
        }

        return false;
    }

    public static boolean isInvalidIntValue (String key, int value) {

        if(EventDataValidator.isInvalidKey(key)) return true;

        if (EventDataValidator.isNegative(value)) {
            Logger.validationWarning("Key [" + key +"]'s Value [" + Integer.toString(value) + "] is a negative number.");
            return true;
        }

        return false;
    }

    public static boolean isInvalidFlag (String key, NewCustomerFlag newCustomerFlag) {

        if(EventDataValidator.isInvalidKey(key)) return true;

        // Any flag value other than 0 or 1 is logged with the key and rejected.
        if(!isBinaryFlag(newCustomerFlag.getValue())) {
            Logger.validationWarning("Key [" + key +"]'s Value [" + Integer.toString(newCustomerFlag.getValue()) + "] is not 0 or 1.");
            return true;
        }

        return false;
    }

    public static boolean isInvalidCurrency(MICurrency currency) {

        // The hard-currency boolean is turned into a flag value, and when that value is not 0 or 1
        // the method falls through and returns true with no warning. The name may be at most 15
        // characters, so a 16-character name fails.
        if (isBinaryFlag(new NewCustomerFlag(currency.isHardCurrency()).getValue())) {
            if (EventDataValidator.isTooLong(currency.getName(), 15)) {
                Logger.validationWarning("Currency [" + currency.getName() + "] is too long.");
                return true;
            } else if (EventDataValidator.hasInvalidCharacters(currency.getName())) {
                Logger.validationWarning("Currency [" + currency.getName() + "] has invalid characters.");
                return true;
            }
            return false;
        }

        return true;
    }

    public static boolean isInvalidCurrencyOrNull(MICurrency currency) {

        // Unlike isInvalidCurrency, a null currency or a name identical to Strings.NULL_VALUE is
        // rejected here without a warning, before the name is read for length.
        if (currency == null || currency.getName() == Strings.NULL_VALUE)
            return true;

        if (isBinaryFlag(new NewCustomerFlag(currency.isHardCurrency()).getValue())) {
            if (EventDataValidator.isTooLong(currency.getName(), 15)) {
                Logger.validationWarning("Currency [" + currency.getName() + "] is too long.");
                return true;
            } else if (EventDataValidator.hasInvalidCharacters(currency.getName())) {
                Logger.validationWarning("Currency [" + currency.getName() + "] has invalid characters.");
                return true;
            }
            return false;
        }

        return true;
    }

    public static boolean isInvalidCustomerId(String customerId) {
        if (isTooLong(customerId, 255)) {
            Logger.validationWarning("Failed to add customerId to UserData. customerId [" + customerId + "] is too long.");
            return true;
        }
        return false;
    }

    public static boolean hasInvalidItems(String key, List<MIEventItems> items) {

        if(EventDataValidator.isInvalidKey(key)) return true;

        // Ten items are allowed and eleven are rejected, and the loop returns on the first bad
        // item. The list itself must be non-null, since its size is read without a check.
        if (items.size() <= 10) {
            for (MIEventItems item : items) {
                if (EventDataValidator.isInvalidItem(item)) return true;
            }
        }else{
            Logger.validationWarning("item size [" + Integer.toString(items.size()) + "] exceeded.");
            return true;
        }

        return false;
    }

    public static boolean hasInvalidItemsOrEmpty(String key, List<MIEventItems> items) {

        if(EventDataValidator.isInvalidKey(key)) return true;
        // A null or empty list is rejected without a warning, unlike the size-limit case below.
        if(items == null){
            return true;
        }

        if(items.isEmpty())
            return true;

        if (items.size() <= 10) {
            for (MIEventItems item : items) {
                // Items here must carry a set price and quantity.
                if (EventDataValidator.isInvalidItemStrict(item)) return true;
            }
        }else{
            Logger.validationWarning("item size [" + Integer.toString(items.size()) + "] exceeded.");
            return true;
        }

        return false;
    }

    //null check, length check and negative value check of the item.
    //If item is null, return true.
    private static boolean isInvalidItem(MIEventItems item) {

        // Checks run in order and the first failure wins. An id identical to Strings.NULL_VALUE
        // skips the length check, and a price of exactly -1.0 or a quantity of exactly -1 counts
        // as not set and is accepted, while other negative values such as -0.5 or -2 are rejected.
        if(item == null) {
            Logger.validationWarning("item is null.");
            return true;

        }else if(item.getId() != Strings.NULL_VALUE && EventDataValidator.isTooLong(item.getId(), 255)){
            Logger.validationWarning("item id [" + item.getId() + "] is too long.");
            return true;

        }else if(Double.compare(item.getPrice() , -1.0) != 0 && EventDataValidator.isNegative(item.getPrice())){
            Logger.validationWarning("item price [" + Double.toString(item.getPrice()) + "] is a negative number.");
            return true;

        }else if(item.getQuantity() != -1 && EventDataValidator.isNegative(item.getQuantity())){
            Logger.validationWarning("item quantity [" + Integer.toString(item.getQuantity()) + "] is a negative number.");
            return true;
        }

        return false;
    }

    //null check, length check and negative value check of the item.
    //If item is null, return true.
    //price and quantity of -1 (not set) are not allowed
    private static boolean isInvalidItemStrict(MIEventItems item) {

        if(item == null) {
            Logger.validationWarning("item is null.");
           return true;

        }else if(item.getId() != Strings.NULL_VALUE && isTooLong(item.getId(), 255)){
            Logger.validationWarning("item id [" + item.getId() + "] is too long.");
            return  true;

        }else if(0 == Double.compare(item.getPrice(), -1.0)){
            Logger.validationWarning("item price is nothing.");
           return true;

        }else if(EventDataValidator.isNegative(item.getPrice())){
            Logger.validationWarning("item price [" + Double.toString(item.getPrice()) + "] is a negative number.");
            return true;

        }else if(item.getQuantity() == -1){
            Logger.validationWarning("item quantity is nothing.");
            return true;

        }else if(EventDataValidator.isNegative(item.getQuantity())){
            Logger.validationWarning("item quantity [" + Integer.toString(item.getQuantity()) + "] is a negative number.");
            return true;
        }
        return false;
    }

    private static boolean isTooLong(String value, int maxLength) {
        return value.length() > maxLength;
    }

    private static boolean isNegative(int value) {
        return value < 0;
    }

    private static boolean isNegative(double value) {
        // Double.compare orders -0.0 below 0.0, so -0.0 counts as negative, while NaN compares
        // above zero and passes.
        return Double.compare(value, 0d) < 0;
    }

    private static boolean isBinaryFlag(int value) {
        return value == 0 || value == 1;
    }

    private static boolean hasInvalidCharacters(String value) {
        // The whole string must match, and the star lets an empty string pass; any other
        // character, such as a space or a non-ASCII letter, makes this true.
        return !value.matches("^[a-zA-Z0-9-_.]*$");
    }
}
