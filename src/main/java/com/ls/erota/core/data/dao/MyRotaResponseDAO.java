/*
 * Stores the my rota response as a JSON cache file named by the rota response id, not in database
 * tables, and reads it back into a MyRotaResponseVO. The public calls still open the
 * DatabaseFacade and a transaction around the file work, in the same way as the other response
 * DAOs. Expiry cleaning here covers only the metadata table.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.my_rota.MyRotaResponseVO;
import com.ls.erota.util.FileUtils;

public class MyRotaResponseDAO implements ITimedDAO {
	
	/**
	 * Returns false if writing the cache file throws; the exception is printed, not passed on.
	 */
	public static boolean storeMyRotaResponse(MyRotaResponseVO myrotaResponse,
			String rotaResponseId) {

		boolean success = true;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			doStoreMyRotaResponse(myrotaResponse, rotaResponseId);
			facade.setTransactionSuccessful();
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			facade.endTransactions();
			facade.close();
		}

		return success;
	}
	
	public static MyRotaResponseVO fetchMyRotaResponse(String rotaResponseId) {
		MyRotaResponseVO myrotaResponse = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			myrotaResponse = doFetchMyRotaResponse(rotaResponseId);
			facade.setTransactionSuccessful();
		} finally {
			facade.endTransactions();
			facade.close();
		}
		return myrotaResponse;
	}
	
	private static void doStoreMyRotaResponse(MyRotaResponseVO rotaResponse, String rotaResponseId) {
		
		//Store the My Rota part in a cache file
		FileUtils.writeToCacheFile(rotaResponseId, Core.GSON.toJson(rotaResponse), ERotaApp.getContext());
	}
	
	private static MyRotaResponseVO doFetchMyRotaResponse(String rotaResponseId) {
		
		// A null result from the cache read means there is no response, and the method then
		// returns null.
		String json = FileUtils.readFromCacheFile(rotaResponseId, ERotaApp.getContext());
		MyRotaResponseVO response = null;
		if (json != null) {
			response = Core.GSON.fromJson(json, MyRotaResponseVO.class);
			if (response != null) {
				// Runs on every parsed response before the emptiness check, so a caller never gets
				// a response without it.
				response.restoreReferences();
			}
		}
		
		if ((response == null) || (response.isEmpty())) {
			return null;
		} else {
			return response;
		}
	}

	/**
	 * Only metadata rows are counted and removed; the cache file written by the store call is not
	 * deleted here.
	 */
	@Override
	public int cleanExpiredDataSafe(long minimalDate) {
		int deletedRows = 0;
		
		//Clean the My Rota Meta part
		MetaDAO metaDao  = new MetaDAO();
		deletedRows += metaDao.cleanExpiredDataSafe(minimalDate);
		
		return deletedRows;
	}
}
