/*
 * Holds one account's seven string settings, a one-byte kind and the record store id it was saved
 * under, and converts them to and from a byte array. The byte form is the kind byte followed by
 * seven strings written with DataOutputStream.writeUTF, so the array constructor and serialize
 * must use the same order for a record to round-trip. The record id is not part of the bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * An account kept in the "OPTIONS" record store: name, UIN, password, server, port and two
 * settings ("0" and the status the session starts with, "7" offline).
 */
public final class AccountRecord
{
    public String[] fields = new String[7];
    /**
     * Stays 0 until setRecordId is called; serialize never writes it.
     */
    private int recordId = 0;
    private byte kind = 0; // 0 = ICQ

    /**
     * Reads exactly seven strings after the kind byte; an array that ends early makes readUTF
     * throw, and the exception goes to the caller.
     */
    public AccountRecord(byte[] data) throws Exception
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        kind = in.readByte();
        for (int i = 0; i < fields.length; i++)
            fields[i] = in.readUTF();
    }

    public AccountRecord(String name, String uin, String password, String server, String port, String flag, String status)
    {
        fields[0] = name;
        fields[1] = uin;
        fields[2] = password;
        fields[3] = server;
        fields[4] = port;
        fields[5] = flag;
        fields[6] = status;
    }

    public final String[] getFields()
    {
        return fields;
    }

    public final void setRecordId(int recordId)
    {
        this.recordId = recordId;
    }

    public final int getRecordId()
    {
        return recordId;
    }

    public final byte getKind()
    {
        return kind;
    }

    /**
     * writeUTF throws on a null field, so every field must be set before saving.
     */
    public final byte[] serialize() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(kind);
        for (int i = 0; i < fields.length; i++)
            out.writeUTF(fields[i]);
        return bytes.toByteArray();
    }
}
