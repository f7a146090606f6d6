package com.ralsalor.common.type;

import com.ralsalor.common.status.CombineStatusMessage;
import com.ralsalor.common.status.StatusMessage;

import java.beans.ConstructorProperties;
import java.util.Arrays;
import java.util.List;

/**
 * This class is an encapsulation of an operation result, namely a success status and messages describing some result or an error.
 */
public class OperationResult {
	
	private final boolean success;
	private final TransactionDetails transactionDetails;
	private final StatusMessage resultMessage;
	private final StatusMessage [] children;
	private final NodeInformation nodeInformation;
	
	
	@ConstructorProperties({"resultMessage", "transactionDetails", "nodeInformation"})
	 public OperationResult(StatusMessage resultMessage, TransactionDetails transactionDetails, NodeInformation nodeInformation){
		 this(resultMessage, null, transactionDetails, nodeInformation);
	 }
	
	@ConstructorProperties({"resultMessage", "children", "transactionDetails", "nodeInformation"})
	 public OperationResult(StatusMessage resultMessage, StatusMessage [] children, TransactionDetails transactionDetails, NodeInformation nodeInformation){
		// The success flag is read before any conversion happens. A null resultMessage throws
		// NullPointerException here.
		success = resultMessage.successful();
		this.transactionDetails = transactionDetails;
		this.nodeInformation = nodeInformation;
		StatusMessage [] tmp;
		// A combined message is flattened into a plain StatusMessage, and its own children replace
		// the children argument.
		if(resultMessage instanceof CombineStatusMessage){
			CombineStatusMessage csm = (CombineStatusMessage)resultMessage;
			this.resultMessage = combine2StatusMessage(csm);
			List<StatusMessage> messages = csm.getChildren();
			if(null != messages){  
				tmp = messages.toArray(new StatusMessage[messages.size()]);
			}else{ 
				// When a combined message has no children list, the result is an empty array, not
				// null.
				tmp = new StatusMessage[0];
			}
		}else{
			tmp = children;
			this.resultMessage = resultMessage;
		}
		this.children = validateChildren(tmp);
	}
	
	/**
	 * This method returns the success flag. 
	 * @return true if operation have succeeded, false otherwise
	 */
	public boolean isSuccess(){
		return this.success;
	}
	
	/**
	 * This method returns the transaction details of the operation
	 * @return the transaction details
	 */
	public TransactionDetails getTransactionDetails(){
		return transactionDetails;
	}
	
	/**
	 * This method returns an StatusMessage object that describes the main result of the operation.
	 * @return a StatusMessage object
	 */
	public StatusMessage getResultMessage(){
		return resultMessage;
	}
	
	/**
	 * This method returns potential extra results of the operation.
	 * @return Array of StatusMessage which may describe extra results of the operation
	 */
	public StatusMessage [] getChildren(){
		return children;
	}
	
	/**
	 * This method returns node information. 
	 * @return NodeInformation that indicates from which node this status was sent
	 */
	public NodeInformation getNodeInformation(){ 
		return nodeInformation; 
	}
	
	private StatusMessage combine2StatusMessage(CombineStatusMessage csm){
		StatusMessage sm = new StatusMessage();
		sm.setSeverity(csm.getSeverity());
		sm.setMessage(csm.getMessage());
		sm.setTimestamp(csm.getTimestamp());
		return sm;
	}
	
	/**
	 * Replaces combined entries in place, which changes the caller's array. Each one keeps only
	 * its severity, message and timestamp.
	 */
	private StatusMessage [] validateChildren(StatusMessage [] children){
		if(children == null) return null;
		for(int i=0; i < children.length; i++){
			if(children[i] instanceof CombineStatusMessage){
				CombineStatusMessage csm = (CombineStatusMessage)children[i];
				children[i] = combine2StatusMessage(csm);
				csm.getChildren();
			} 
		}
		return children;
   }
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(OperationResult.class.getSimpleName()).append(" [ ");
		sb.append("isSuccessfyly=").append(success);
		sb.append(" resultMessage=").append(resultMessage);
		// Children are printed only when the array is non-empty.
		if (children != null && children.length > 0)
			sb.append(" children=").append(Arrays.toString(children));
		sb.append(" nodeInformation=").append(String.valueOf(nodeInformation));
		sb.append("]");
		return sb.toString();
	}
	
	
}
