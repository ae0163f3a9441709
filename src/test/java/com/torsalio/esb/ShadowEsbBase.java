package com.torsalio.esb;

import esbad.EsbLibrary;
import esbad.EsbWire;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The "esb-ad" native library is not here: under Robolectric (start and tests) its natives run in
 * the Java stand-in esbad.EsbLibrary, and System.loadLibrary is skipped.
 */
@Implements(value = EsbBase.class, isInAndroidSdk = false)
public class ShadowEsbBase {
	@Implementation protected static void __staticInitializer__() {}

	@Implementation protected static long msgNew(long svc, int templateId) { return EsbLibrary.msgNew(svc, templateId); }
	@Implementation protected static int msgClose(long msg) { return EsbLibrary.msgClose(msg); }
	@Implementation protected static int getTemplateId(long msg) { return EsbLibrary.getTemplateId(msg); }
	@Implementation protected static int isHasField(long msg, int field) { return EsbLibrary.isHasField(msg, field); }
	@Implementation protected static int addInt32(long msg, int field, int value) { return EsbLibrary.add(msg, field, EsbWire.INT32, value); }
	@Implementation protected static int addUInt32(long msg, int field, int value) { return EsbLibrary.add(msg, field, EsbWire.UINT32, value); }
	@Implementation protected static int addInt64(long msg, int field, long value) { return EsbLibrary.add(msg, field, EsbWire.INT64, value); }
	@Implementation protected static int addUInt64(long msg, int field, long value) { return EsbLibrary.add(msg, field, EsbWire.UINT64, value); }
	@Implementation protected static int addDecimal(long msg, int field, double value) { return EsbLibrary.add(msg, field, EsbWire.DECIMAL, value); }
	@Implementation protected static int addAscii(long msg, int field, String value) { return EsbLibrary.add(msg, field, EsbWire.ASCII, value); }
	@Implementation protected static int addUtf8(long msg, int field, String value) { return EsbLibrary.add(msg, field, EsbWire.UTF8, EsbWire.bytes(value)); }
	@Implementation protected static int addByteVector(long msg, int field, byte[] value) { return EsbLibrary.add(msg, field, EsbWire.BYTES, value); }
	@Implementation protected static long addSequence(long msg, int field, int i) { return EsbLibrary.addSequence(msg, field, i); }
	@Implementation protected static int getInt32(long msg, int field) { return (int) EsbLibrary.number(msg, field); }
	@Implementation protected static int getUInt32(long msg, int field) { return (int) EsbLibrary.number(msg, field); }
	@Implementation protected static long getInt64(long msg, int field) { return EsbLibrary.number(msg, field); }
	@Implementation protected static long getUInt64(long msg, int field) { return EsbLibrary.number(msg, field); }
	@Implementation protected static double getDecimal(long msg, int field) { return EsbLibrary.decimal(msg, field); }
	@Implementation protected static String getAscii(long msg, int field) { return EsbLibrary.ascii(msg, field); }
	@Implementation protected static byte[] getUtf8(long msg, int field) { return EsbLibrary.bytes(msg, field); }
	@Implementation protected static byte[] getByteVector(long msg, int field) { return EsbLibrary.bytes(msg, field); }
	@Implementation protected static long getSequence(long msg, int field) { return EsbLibrary.getSequence(msg, field); }
	@Implementation protected static long addEntry(long seq) { return EsbLibrary.addEntry(seq); }
	@Implementation protected static int sequenceSize(long seq) { return EsbLibrary.sequenceSize(seq); }
	@Implementation protected static long getMessageByIndex(long seq, int index) { return EsbLibrary.getMessageByIndex(seq, index); }

	@Implementation protected static long ctxNew() { return EsbLibrary.ctxNew(); }
	@Implementation protected static int ctxDestroy(long ctx) { return EsbLibrary.ctxDestroy(ctx); }
	@Implementation protected static long svcNew(long ctx, String name, int isSyn) { return EsbLibrary.svcNew(ctx, name, isSyn); }
	@Implementation protected static int svcClose(long svc) { return EsbLibrary.svcClose(svc); }
	@Implementation protected static int addTemplateFile(long svc, String path) { return EsbLibrary.addTemplateFile(svc, path); }
	@Implementation protected static int addAddress(long svc, String list) { return EsbLibrary.addAddress(svc, list); }
	@Implementation protected static int register(long svc) { return EsbLibrary.register(svc); }
	@Implementation protected static String getSvcName(long svc) { return EsbLibrary.getSvcName(svc); }
	@Implementation protected static long request(long svc) { return EsbLibrary.request(svc); }
	@Implementation protected static long accept(long svc) { return EsbLibrary.accept(svc); }
	@Implementation protected static int listen(long ctx, String list) { return EsbLibrary.listen(ctx, list); }
	@Implementation protected static long errNo() { return EsbLibrary.errNo(); }
	@Implementation protected static String errNoToString(int errno) { return EsbLibrary.errNoToString(errno); }

	@Implementation protected static int close(long h) { return EsbLibrary.close(h); }
	@Implementation protected static int send(long h, long msg) { return EsbLibrary.send(h, msg); }
	@Implementation protected static int receive(long h, long msg) { return EsbLibrary.receive(h, msg); }
	@Implementation protected static long getService(long h) { return EsbLibrary.getService(h); }
}
