/*
 * Holds title and message text and two button labels, each paired with its own
 * NavigationOptionEntity.
 */
package br.com.ralbenia.cliente.entity;

public class AlertDataBottomSheetEntity {
    public String title;
    public String message;
    public String botaoPositivo;
    public String botaoNegativo;
    public NavigationOptionEntity navigationPositivo;
    public NavigationOptionEntity navigationNegativo;
}
