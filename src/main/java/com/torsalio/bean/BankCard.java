package com.torsalio.bean;

import android.os.Bundle;

import com.torsalio.ui.DEKeyIndex;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A bank: one the payment service supports (400104 entries: 40010208 code, 40010209 name, 40010212
 * cards taken: 0 credit, 1 deposit, else both; 40010402 bank id) or a card the user bound (400102,
 * 400108 and 400112 entries, also: 40010207 bind id, 40010210 card number, 40010211 phone).
 */
public class BankCard implements Serializable {
    private int bindId;
    private int bankId;
    private String bankCode = "";
    private String bankName = "";
    private String cardNumber = "";
    private String phone = "";
    private int cardType;

    public BankCard() {
    }

    public BankCard(Bundle b) {
        bindId = b.getInt("40010207");
        bankCode = b.getString("40010208", "");
        bankName = b.getString("40010209", "");
        cardNumber = b.getString("40010210", "");
        phone = b.getString("40010211", "");
        cardType = b.getInt("40010212");
        bankId = b.getInt("40010402");
    }

    /** The banks or cards of an answer's sequence. */
    public static ArrayList<BankCard> list(Bundle data) {
        ArrayList<BankCard> cards = new ArrayList<BankCard>();
        for (int i = 0; i < data.getInt(DEKeyIndex.INDEX_COUNT, 0); i++) {
            cards.add(new BankCard((Bundle) data.getParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i)));
        }
        return cards;
    }

    public int getBindId() { return bindId; }
    public int getBankId() { return bankId; }
    public String getBankCode() { return bankCode; }
    public String getBankName() { return bankName; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getPhone() { return phone; }
    public int getCardType() { return cardType; }
    public int getSupportCardType() { return cardType; }
}
