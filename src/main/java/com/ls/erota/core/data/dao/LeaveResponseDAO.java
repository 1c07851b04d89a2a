/*
 * Stores and reloads the leave part of a rota response as one unit. The leaves go through LeaveDAO
 * and the meta record through MetaDAO, both keyed by the rota response id. Each public call opens
 * the shared DatabaseFacade, runs its work inside one transaction and closes the facade in
 * finally, so the private helpers assume a connection is already open.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.leave.LeaveResponseVO;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;

import java.util.Collections;
import java.util.List;

public class LeaveResponseDAO implements ITimedDAO {
	
	/**
	 * Returns false instead of throwing when any step fails; the transaction is marked successful
	 * only after both replace steps have finished.
	 */
	public static boolean storeLeaveResponse(LeaveResponseVO leaveResponse,
			String rotaResponseId) {

		boolean success = true;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			doStoreLeaveResponse(leaveResponse, rotaResponseId);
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
	
	/**
	 * Unlike the store call, this lets exceptions reach the caller after the facade is closed; a
	 * null result means nothing usable was stored for this id.
	 */
	public static LeaveResponseVO fetchLeaveResponse(String rotaResponseId) {
		LeaveResponseVO leaveResponse = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			leaveResponse = doFetchLeaveResponse(rotaResponseId);
			facade.setTransactionSuccessful();
		} finally {
			facade.endTransactions();
			facade.close();
		}
		return leaveResponse;
	}
	
	private static void doStoreLeaveResponse( LeaveResponseVO leaveResponse, String rotaResponseId) {
		
		//First leaves part
		List<LeaveVO> leaves = leaveResponse.getLeaves();
		// Delete and then save replaces the whole set, so leaves missing from the new response are
		// dropped rather than kept.
		LeaveDAO leaveDao = new LeaveDAO();
		//Remove all previous for this account
		leaveDao.deleteByParent(rotaResponseId);
		//Write the current leaves
		leaveDao.saveData(leaves);
		
		//Now the Meta object
		MetaVO meta = leaveResponse.getMeta();
		MetaDAO metaDao = new MetaDAO();
		metaDao.deleteByParent(rotaResponseId);
		metaDao.saveData(meta);
		
	}
	
	private static LeaveResponseVO doFetchLeaveResponse(String rotaResponseId) {
		
		LeaveResponseVO response = new LeaveResponseVO();
		
		//First the leaves part
		LeaveDAO leaveDao = new LeaveDAO();
		List<LeaveVO> leaves = leaveDao.getDataByParent(rotaResponseId);
		// Sorts the list in place using LeaveVO's natural ordering before it is attached to the
		// response.
		Collections.sort(leaves);
		response.setLeaves(leaves);
		
		//And now the meta object
		MetaDAO metaDao  = new MetaDAO();
		List<MetaVO> metas  = metaDao.getDataByParent(rotaResponseId);
		// Only the first meta row is used; when there is none, the meta stays unset.
		if (!metas.isEmpty()) {
			response.setMeta(metas.get(0));
		}
		
		if (response.isEmpty()) {
			return null;
		} else {
			return response;
		}
	}

	/**
	 * Adds the counts from both tables, so 3 expired leaves and 1 meta row return 4.
	 */
	@Override
	public int cleanExpiredDataSafe(long minimalDate) {
		int deletedRows = 0;
		
		LeaveDAO leavedao = new LeaveDAO();
		deletedRows += leavedao.cleanExpiredDataSafe(minimalDate);
		
		MetaDAO metaDao = new MetaDAO();
		deletedRows += metaDao.cleanExpiredDataSafe(minimalDate);
		
		return deletedRows;
	}
}
