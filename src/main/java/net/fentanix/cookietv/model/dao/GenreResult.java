/*
 * Response holder for the genre list: a result code and the genres, exposed through getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Genre;

/**
 * Genre list.
 */
public class GenreResult {

    private String resultCode;
    private List<Genre> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<Genre> getList() {
        return list;
    }
}
