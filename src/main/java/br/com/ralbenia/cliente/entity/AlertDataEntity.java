/*
 * Holds title and message text with one NavigationOptionEntity.
 */
package br.com.ralbenia.cliente.entity;

public class AlertDataEntity {
    public String title;
    public String message;
    public NavigationOptionEntity navigationOption;
}
