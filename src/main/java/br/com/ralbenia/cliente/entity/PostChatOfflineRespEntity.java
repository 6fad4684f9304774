/*
 * The reply to the offline chat request; it adds nothing to AbstractEntity.
 */
package br.com.ralbenia.cliente.entity;

public class PostChatOfflineRespEntity extends AbstractEntity {

    private static final long serialVersionUID = -1845587394960728079L;
}
