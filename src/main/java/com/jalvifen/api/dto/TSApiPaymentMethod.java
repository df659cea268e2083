/*
 * Two payment choices as plain enum constants, which Jackson reads and writes by their exact names
 * "Account" and "Card".
 */
package com.jalvifen.api.dto;

public enum TSApiPaymentMethod {
    Account, Card
}
