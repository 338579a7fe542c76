/*
 * Stores Java-serialized objects as hidden files inside per-user folders under the application
 * root. Paths are built by getUserFolder and getCommonSeriaPath, which also create missing folders
 * and empty files. saveObjec and readObj do the raw I/O, and the generic list helpers either
 * overwrite the whole file or read it, add or remove one element, and write it back.
 */
package com.milalix.youxt.utils;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SeriaUtils {

	  public static String userRootFolder=EducationApplication.FOLDER_ROOT+"user/";
	  
	  
	  /**
	     * 根据用户的userID获取对应的文件夹路径
	     * @param userId
	     * @return
	     */
	    public static String getUserFolder(String userId) {
	        String folderPath = userRootFolder;
	        createFolder(folderPath);
	        // A null or blank ID returns the shared root itself. ID "42" gives root +
	        // "userID_42/".
	        if (userId != null && !userId.trim().equals("")) {
	            String userStr = "userID_" + userId + "/";
	            folderPath = folderPath + userStr;
	        }

	        createFolder(folderPath);
	        return folderPath;
	    }
	    
	    
	    
	    
	    /**
	     * 创建 文件夹
	     *
	     * @param path
	     */
	    public static void createFolder(String path) {
	        File defaultFolder = new File(path);
	        // The result of mkdirs is ignored, so a failure shows up only when a later file
	        // operation fails.
	        if (!defaultFolder.exists()) {
	            defaultFolder.mkdirs();
	        }
	    }
	    
	    
	    
	   /**
	    * Creates an empty file when none exists. An IOException is printed and not rethrown.
	    */
	   public static void createFile(String path){
		   File defaultFolder = new File(path);
	        if (!defaultFolder.exists()) {
	            try {
	            	defaultFolder.createNewFile();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
		   
	   }
	   
	   
	   
	   
	   public static String getCommonSeriaPath(String userId,String model){
		   String result=null;
		   String userFolder=null;
		   // A null or empty ID returns null and creates nothing. Otherwise model "a.info" becomes
		   // userFolder + ".a.info", created empty if it is missing.
		   if(userId!=null&&!userId.equals("")){
			   userFolder=getUserFolder(userId);
			   result=userFolder+"."+model;
			   createFile(result);
		   }
		   return result;
	   }
	   
	   
	   private static void saveObjec(Object obj,String filePath){
 	        ObjectOutputStream output = null;
 	        try {
 	            // Overwrites the whole file. Errors, including a null path, are printed and
 	            // nothing is written.
 	            output = new ObjectOutputStream(new FileOutputStream(filePath));
 	            output.writeObject(obj);
 	        } catch (Exception e) {
 	            e.printStackTrace();
 	        } finally {
 	            if (output != null) {
 	                try {
 	                    output.close();
 	                } catch (IOException e) {
 	                    e.printStackTrace();
 	                }
 	            }
 	        }
	   }
	
	   private static Object readObj(String filePath){
			Object result =null;
			if(filePath==null){
				return result;
			}
			File file = new File(filePath);
		       ObjectInputStream input = null;
		        try {
		            // An empty file, such as one just created by getCommonSeriaPath, makes the
		            // stream constructor throw. Like any other read or class error, this deletes
		            // the file and returns null.
		            input = new ObjectInputStream(new FileInputStream(filePath));
		            result =  input.readObject() ;
		        } catch (Exception e) {
		            e.printStackTrace();
		            if(file.exists()){
		            	file.delete();
		            }
		        } finally {
		            if (input != null) {
		                try {
		                    input.close();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		        }
			return result;
		}
	   
	   
	 /**
	  * 
	  * @param t 待序列化的对象
	  * @param user 当前用户
	  * @param model 模块名字eg serialTableBag.info etc
	  */

	   public static <T>void commonSeriaData(T t,User user,String model,boolean isRemove){
		   // This overload reloads the list stored under the path from CommonUtil.getUserID(),
		   // then adds or removes one element by equals and writes the list back. Duplicates are
		   // not added. A removal writes only when the element was present, and a missing list is
		   // started fresh when adding.
		   if(t!=null){
			   try {
				String seriaPath=SeriaUtils.getCommonSeriaPath( CommonUtil.getUserID(), model);
				List<T>dataList=commonDeSeriaData(user, model);
				if(isRemove){
					 if(dataList!=null&&dataList.contains(t)){
						 dataList.remove(t);
						 SeriaUtils.saveObjec(dataList, seriaPath);
					 }
				}else{
					if(dataList!=null&&!dataList.contains(t)){
						dataList.add(t);
		 			}
					if(dataList==null){
						dataList=new ArrayList<T>();
						dataList.add(t);
					}
					SeriaUtils.saveObjec(dataList, seriaPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		   }
	   }
	   
	   
	   public static <T> List<T> commonDeSeriaData(User user,String model){
		   List<T>result=null;
		   try {
			String seriaPath=SeriaUtils.getCommonSeriaPath( CommonUtil.getUserID(), model);
			Object obja=SeriaUtils.readObj(seriaPath);
			if(obja!=null){
				// A stored object that is not a List fails this cast, which the catch block
				// absorbs, so the method returns null.
				result=(List<T>) obja; 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		   return result;
	   }

	   
	   /**
	    * Replaces the file's content with the given list. A null list leaves the file untouched.
	    */
	   public static <T>void commonSeriaData(List<T> t,User user,String model){
		   if(t!=null){
			   try {
				String seriaPath=SeriaUtils.getCommonSeriaPath( CommonUtil.getUserID(), model);
				SeriaUtils.saveObjec(t, seriaPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		   }
	   }
	   
	
	   
	   /**
	    * 保存用户信息，按用户id存放
	    * @param user
	    */
	   public static void writeUserInfo(User user){
		   if(user!=null){
			   // Keyed by the user's own userId. An empty ID yields a null path, so nothing is
			   // saved.
			   saveObjec(user, getCommonSeriaPath(user.userId, "serialUserInfo.info"));
		   }
	   }

	   /**
	    * Returns null when there is no stored user or the file cannot be read.
	    */
	   public static User readUserInfo(String userId){
		   return (User) readObj(getCommonSeriaPath(userId, "serialUserInfo.info"));
	   }

	   public static void seiaModelResourceList(User user,String model,List<ResourceDetail> resourceList){
		   commonSeriaData(resourceList, user, model);
	   }

	   public static List<ResourceDetail> deSeriaModelResourceList(User user,String model){
		   return commonDeSeriaData(user, model);
	   }

	   /**
	    * 收藏资源的id，来自保存的收藏列表(-501)
	    * @param user
	    * @return
	    */
	   public static List<String> deMyfavStatus(User user){
		   // Returns an empty list, never null, when nothing is stored under "-501".
		   List<String> result=new ArrayList<String>();
		   List<ResourceDetail> favList=deSeriaModelResourceList(user, "-501");
		   if(favList!=null){
			   for(ResourceDetail detail:favList){
				   result.add(detail.id);
			   }
		   }
		   return result;
	   }

}
