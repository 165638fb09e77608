package com.torletia.app.model;

/**
 * The note inside a NoteContent reply (NoteApi.queryNoteByUuid). Nothing reads its fields yet.
 */
public class NoteBean {
}
