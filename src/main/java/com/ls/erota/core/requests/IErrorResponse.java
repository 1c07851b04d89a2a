package com.ls.erota.core.requests;

/**
 * Этот файл описывает поведение ответов сервера в случае ошибок.
 */
public interface IErrorResponse {

	public  boolean isShownToUser();

	public  String userMessage();

	public  String error();

    /**
     * Lets callers tell an error body with any field set from one where none came back.
     */
    public boolean isNotEmpty();
}
